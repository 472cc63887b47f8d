package com.torberel.portal.prt.util;

import java.io.IOException;
import java.io.Writer;

/**
 * A writer into a string buffer taken from a {@link StringBufferPool}; {@link #toString()} returns
 * what was written. {@link #close()} keeps the text and gives the buffer back to its pool.
 * Subclasses choose the pool by overriding {@link #getStringBufferPool()}.
 */
public class SmartStringWriter extends Writer {
	private final int m_initialSize;
	private RecyclableStringBuffer m_buffer;
	private String m_closedText;

	public SmartStringWriter() {
		this(256);
	}

	public SmartStringWriter(int initialSize) {
		m_initialSize = initialSize;
	}

	protected StringBufferPool getStringBufferPool() {
		return StringBufferPool.getInstance();
	}

	private StringBuffer buffer() {
		if (m_buffer == null) {
			m_buffer = getStringBufferPool().get(m_initialSize);
			if (m_closedText != null) {
				m_buffer.getBuffer().append(m_closedText);
				m_closedText = null;
			}
		}
		return m_buffer.getBuffer();
	}

	public void write(char[] cbuf, int off, int len) {
		buffer().append(cbuf, off, len);
	}

	public void write(int c) {
		buffer().append((char) c);
	}

	public void write(String str) throws IOException {
		buffer().append(str);
	}

	public void write(String str, int off, int len) {
		buffer().append(str, off, off + len);
	}

	public void flush() {
	}

	public void close() {
		if (m_buffer != null) {
			m_closedText = m_buffer.toString();
			m_buffer.release();
			m_buffer = null;
		}
	}

	public String toString() {
		if (m_buffer != null) {
			return m_buffer.toString();
		}
		return (m_closedText == null) ? "" : m_closedText;
	}
}
