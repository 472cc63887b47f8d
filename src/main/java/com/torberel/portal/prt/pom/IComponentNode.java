package com.torberel.portal.prt.pom;

import com.torberel.portal.prt.component.IPortalComponentContext;

/**
 * A node of the portal object model that renders a portal component.
 */
public interface IComponentNode extends INode, IEventListener {
	IPortalComponentContext getComponentContext();

	IPortalComponentContext getComponentContext(NodeMode mode);
}
