package com.torberel.portal.prt.pom;

/**
 * Receives the events fired at a node of the portal object model.
 */
public interface IEventListener {
	void handleEvent(IEvent event);
}
