package com.torberel.portal.prt.util.html;

/**
 * An HTML image element.
 */
public class HtmlImage extends HtmlAttributeContainer {
	public HtmlImage() {
		super("img", true);
	}

	public void setSrc(String src) {
		setAttribute("src", src);
	}
}
