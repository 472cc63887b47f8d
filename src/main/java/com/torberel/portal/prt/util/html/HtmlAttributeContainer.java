package com.torberel.portal.prt.util.html;

import com.torberel.portal.prt.util.StringUtils;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An HTML element with attributes, written by {@link #output(Writer)}. Whether the output of the
 * current thread must be XHTML or HTML5 compliant is set per thread; then empty elements are
 * closed with "/&gt;".
 */
public abstract class HtmlAttributeContainer {
	private static final ThreadLocal mm_xhtmlCompliant = new ThreadLocal();
	private static final ThreadLocal mm_html5Compliant = new ThreadLocal();

	private final String m_tag;
	private final boolean m_empty;
	private final LinkedHashMap m_attributes = new LinkedHashMap();

	/**
	 * @param tag the element name
	 * @param empty true for an element without content and end tag
	 */
	protected HtmlAttributeContainer(String tag, boolean empty) {
		m_tag = tag;
		m_empty = empty;
	}

	public static void addIsThreadXHTMLCompliant(boolean compliant) {
		mm_xhtmlCompliant.set(Boolean.valueOf(compliant));
	}

	public static void addIsThreadHTML5Compliant(boolean compliant) {
		mm_html5Compliant.set(Boolean.valueOf(compliant));
	}

	private static boolean isThreadCompliant() {
		return Boolean.TRUE.equals(mm_xhtmlCompliant.get()) || Boolean.TRUE.equals(mm_html5Compliant.get());
	}

	protected void setAttribute(String name, String value) {
		m_attributes.put(name, value);
	}

	/**
	 * Writes the element with its attributes (values HTML-escaped).
	 */
	public void output(Writer writer) {
		PrintWriter out = (writer instanceof PrintWriter) ? (PrintWriter) writer : new PrintWriter(writer);
		out.print('<');
		out.print(m_tag);
		for (Iterator it = m_attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry attribute = (Map.Entry) it.next();
			out.print(' ');
			out.print(attribute.getKey());
			out.print("=\"");
			out.print(StringUtils.escapeToHTML((String) attribute.getValue()));
			out.print('"');
		}
		if (!m_empty) {
			out.print("></" + m_tag + ">");
		} else if (isThreadCompliant()) {
			out.print(" />");
		} else {
			out.print('>');
		}
		out.flush();
	}
}
