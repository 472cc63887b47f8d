package com.torberel.portal.prt.pom;

import com.torberel.portal.prt.component.IPortalComponent;

/**
 * A node of the portal object model (POM): a named node in the tree below the portal node, with a
 * mode, a component and values kept for the request.
 */
public interface INode {
	NodeMode EDIT_MODE = NodeMode.EDIT_MODE;
	NodeMode PREVIEW_MODE = NodeMode.PREVIEW_MODE;

	String getNodeName();

	NodeType getNodeType();

	NodeMode getNodeMode();

	void setNodeMode(NodeMode mode);

	INode getParentNode();

	IPortalNode getPortalNode();

	void setPortalNode(IPortalNode portalNode);

	INodeList getChildNodes();

	INodeList getChildNodesByName(String name);

	INode getFirstChild();

	void addChildNode(INode child);

	IPortalComponent getComponent();

	Object getValue(String key);

	void putValue(String key, Object value);

	void removeValue(String key);

	/**
	 * Returns the mark the request's serialized object model state gives this node, or null.
	 */
	String getNodeMark();

	void release();
}
