package com.torberel.portal.prt.event;

import com.torberel.portal.prt.pom.IEvent;

/**
 * An event raised by a request (for example by a link a component wrote), with a name and
 * parameters. A component handles it in its method <code>do</code> followed by the capitalized
 * event name.
 */
public interface IPortalRequestEvent extends IEvent {
	String getName();

	IPortalRequestEventData getData();
}
