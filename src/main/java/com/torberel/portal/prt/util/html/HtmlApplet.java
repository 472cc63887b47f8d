package com.torberel.portal.prt.util.html;

/**
 * An HTML applet element.
 */
public class HtmlApplet extends HtmlAttributeContainer {
	public HtmlApplet() {
		super("applet", false);
	}

	/**
	 * Sets the applet class to run (the <code>code</code> attribute).
	 */
	public void setClass(String code) {
		setAttribute("code", code);
	}
}
