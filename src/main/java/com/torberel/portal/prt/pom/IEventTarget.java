package com.torberel.portal.prt.pom;

/**
 * A node that passes the events fired at it to the listeners registered for their type.
 */
public interface IEventTarget {
	void addEventListener(EventType type, IEventListener listener);

	void dispatchEvent(IEvent event);
}
