package com.torberel.portal.prt.util;

/**
 * Characters in a buffer that is reused: read {@link #getChars()} up to {@link #length()}, then
 * call {@link #release()}, after which the object may be handed out again on the same thread.
 */
public class SharedString {
	private static final ThreadLocal mm_free = new ThreadLocal();

	private char[] m_chars = new char[64];
	private int m_length;

	/**
	 * Returns a free instance of the current thread, or a new one.
	 */
	static SharedString obtain() {
		SharedString s = (SharedString) mm_free.get();
		if (s == null) {
			return new SharedString();
		}
		mm_free.set(null);
		s.m_length = 0;
		return s;
	}

	void append(char c) {
		if (m_length == m_chars.length) {
			char[] n = new char[m_chars.length * 2];
			System.arraycopy(m_chars, 0, n, 0, m_length);
			m_chars = n;
		}
		m_chars[m_length++] = c;
	}

	public char[] getChars() {
		return m_chars;
	}

	public int length() {
		return m_length;
	}

	public void release() {
		mm_free.set(this);
	}

	public String toString() {
		return new String(m_chars, 0, m_length);
	}
}
