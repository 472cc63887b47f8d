package com.torberel.portal.prt.component;

import com.torberel.portal.prt.pom.NodeMode;

/**
 * A URL that addresses a portal component or a node of the portal object model.
 */
public interface IPortalComponentURI {
	void setContextName(String contextName);

	void setNodeMode(NodeMode nodeMode);
}
