package com.torberel.portal.prt.pom;

/**
 * Type of a node in the portal object model, compared by identity.
 */
public class NodeType {
	public static final NodeType PORTAL_NODE = new NodeType("PORTAL_NODE");
	public static final NodeType COMPONENT_NODE = new NodeType("COMPONENT_NODE");

	private final String m_name;

	public NodeType(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
