package com.torberel.portal.prt.component;

/**
 * The MIME type of the content a component writes, for example "text/html".
 */
public class PortalComponentContentType {
	private final String m_type;

	private PortalComponentContentType(String type) {
		m_type = type;
	}

	/**
	 * Parses a content type header value: the MIME type before any ';' parameters, in lower case.
	 */
	public static PortalComponentContentType parse(String contentType) {
		int semi = contentType.indexOf(';');
		String type = (semi < 0) ? contentType : contentType.substring(0, semi);
		return new PortalComponentContentType(type.trim().toLowerCase());
	}

	public boolean equals(Object o) {
		return (o instanceof PortalComponentContentType) && m_type.equals(((PortalComponentContentType) o).m_type);
	}

	public int hashCode() {
		return m_type.hashCode();
	}

	public String toString() {
		return m_type;
	}
}
