package com.torberel.portal.prt.util.http;

import java.io.UnsupportedEncodingException;

/**
 * A form field of a multipart body: the bytes of its value.
 */
public class ParamPart {
	private final byte[] m_value;

	ParamPart(byte[] value) {
		m_value = value;
	}

	public byte[] getValue() {
		return m_value;
	}

	/**
	 * Returns the value decoded as UTF-8.
	 */
	public String getStringValue() throws UnsupportedEncodingException {
		return new String(m_value, "UTF-8");
	}
}
