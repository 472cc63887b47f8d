/*
 * Declares what every event of the portal object model offers: its type, the node it was fired at,
 * the node now handling it, and whether it bubbles. The constants repeat some EventType values so
 * implementors can use them unqualified.
 */
package com.torberel.portal.prt.pom;

/**
 * An event fired at a node of the portal object model.
 */
public interface IEvent {
	EventType ON_NODE_READY_EVENT = EventType.ON_NODE_READY_EVENT;
	EventType COMPONENT_EVENT = EventType.COMPONENT_EVENT;
	EventType EDIT_REQUEST_EVENT = EventType.EDIT_REQUEST_EVENT;
	EventType EDIT_ACKNOWLEDGE_EVENT = EventType.EDIT_ACKNOWLEDGE_EVENT;
	EventType PREVIEW_REQUEST_EVENT = EventType.PREVIEW_REQUEST_EVENT;
	EventType REFRESH_REQUEST_EVENT = EventType.REFRESH_REQUEST_EVENT;
	EventType ABOUT_REQUEST_EVENT = EventType.ABOUT_REQUEST_EVENT;
	EventType HELP_REQUEST_EVENT = EventType.HELP_REQUEST_EVENT;

	EventType getType();

	INode getTarget();

	void setTarget(INode target);

	INode getCurrentTarget();

	void setCurrentTarget(INode currentTarget);

	boolean getBubbles();
}
