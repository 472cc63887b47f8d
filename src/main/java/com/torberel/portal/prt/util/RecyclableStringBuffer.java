package com.torberel.portal.prt.util;

/**
 * A string buffer that belongs to a {@link StringBufferPool}: take it with
 * {@link StringBufferPool#get(int)}, fill {@link #getBuffer()}, and give it back with
 * {@link #release()}.
 */
public class RecyclableStringBuffer {
	private final StringBuffer m_buffer;
	private final StringBufferPool m_pool;

	public RecyclableStringBuffer(StringBufferPool pool, int capacity) {
		m_pool = pool;
		m_buffer = new StringBuffer(capacity);
	}

	public StringBuffer getBuffer() {
		return m_buffer;
	}

	public void release() {
		m_pool.release(this);
	}

	public String toString() {
		return m_buffer.toString();
	}
}
