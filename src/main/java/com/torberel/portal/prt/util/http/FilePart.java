package com.torberel.portal.prt.util.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A file of a multipart body: the file name the client gave (empty if none) and its content.
 */
public class FilePart {
	private final String m_fileName;
	private final byte[] m_content;

	FilePart(String fileName, byte[] content) {
		m_fileName = fileName;
		m_content = content;
	}

	public String getFileName() {
		return m_fileName;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(m_content);
	}
}
