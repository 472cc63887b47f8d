package com.torberel.portal.prt.pom;

/**
 * Mode of a node in the portal object model. The predefined modes are shared constants compared by
 * identity; the name of a mode is what {@link #toString()} returns, for example "edit". A component
 * serves a mode through its method <code>do</code> followed by the capitalized mode name.
 */
public class NodeMode {
	public static final NodeMode DEFAULT_MODE = new NodeMode("default");
	public static final NodeMode EDIT_MODE = new NodeMode("edit");
	public static final NodeMode HELP_MODE = new NodeMode("help");
	public static final NodeMode PREVIEW_MODE = new NodeMode("preview");
	public static final NodeMode REFRESH_MODE = new NodeMode("refresh");
	public static final NodeMode ABOUT_MODE = new NodeMode("about");
	public static final NodeMode TEST_MODE = new NodeMode("test");

	private final String m_name;

	public NodeMode(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
