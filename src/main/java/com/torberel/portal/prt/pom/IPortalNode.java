package com.torberel.portal.prt.pom;

import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;

/**
 * The root of the portal object model of a request: it creates the component nodes and events and
 * fires the events at the nodes.
 */
public interface IPortalNode extends INode, IEventTarget {
	IPortalComponentRequest getRequest();

	IComponentNode createComponentNode(String name, IPortalComponentContext context);

	IEvent createEvent(EventType type, boolean canBubble);

	IEvent createEvent(EventType type, boolean canBubble, boolean isCancelable);

	void fireEventOnNode(IEvent event, INode target);

	String getNodePath(INode node);

	String getNodeMark(INode node);
}
