/*
 * Fixes seven request types as shared constants. The private constructor keeps callers from making
 * more, and since equals is not overridden, two types match only when they are the same constant.
 */
package com.torberel.portal.prt.component;

/**
 * The kind of output a request asks of a component; each maps to a node mode.
 */
public class PortalComponentRequestType {
	public static final PortalComponentRequestType CONTENT = new PortalComponentRequestType("content");
	public static final PortalComponentRequestType EDIT = new PortalComponentRequestType("edit");
	public static final PortalComponentRequestType SAVE = new PortalComponentRequestType("save");
	public static final PortalComponentRequestType PREVIEW = new PortalComponentRequestType("preview");
	public static final PortalComponentRequestType ABOUT = new PortalComponentRequestType("about");
	public static final PortalComponentRequestType HELP = new PortalComponentRequestType("help");
	public static final PortalComponentRequestType REFRESH = new PortalComponentRequestType("refresh");

	private final String m_name;

	private PortalComponentRequestType(String name) {
		m_name = name;
	}

	/**
	 * Gives the lower-case name the constant was built with, for example "edit" for EDIT.
	 */
	public String toString() {
		return m_name;
	}
}
