package com.torberel.portal.prt.util;

import java.util.HashMap;

/**
 * Pools of reusable string buffers, kept by name. The static methods go through the pool factory
 * {@link #m_corePoolFactory}, which the runtime sets at start; without it a plain factory is used.
 */
public class StringBufferPool extends AbstractPool {
	private static final String DEFAULT_POOL = "com.sap.portal.runtime.pool.StringBufferPool";

	protected static StringBufferPool m_corePoolFactory;
	protected static HashMap mm_namedPools;

	protected int m_initialCapacity;

	protected StringBufferPool(int initialCapacity, int initialNbInstances, int maxSize) {
		super(maxSize, 0);
		m_initialCapacity = initialCapacity;
		for (int i = 0; i < initialNbInstances; i++) {
			releasePoolObject(new RecyclableStringBuffer(this, initialCapacity));
		}
	}

	private static StringBufferPool getFactory() {
		synchronized (StringBufferPool.class) {
			if (m_corePoolFactory == null) {
				m_corePoolFactory = new StringBufferPool(0, 0, 0);
			}
			return m_corePoolFactory;
		}
	}

	public static StringBufferPool getInstance() {
		return getFactory().getInstanceInternal();
	}

	public static StringBufferPool getInstance(String poolName) {
		return getFactory().getInstanceInternal(poolName);
	}

	public static StringBufferPool createInstance(String poolName, int initialCapacity, int initialNbInstances, int maxPoolSize) {
		return getFactory().createInstanceInternal(poolName, initialCapacity, initialNbInstances, maxPoolSize);
	}

	protected StringBufferPool getInstanceInternal() {
		return getInstanceInternal(DEFAULT_POOL);
	}

	protected StringBufferPool getInstanceInternal(String poolName) {
		return createInstanceInternal(poolName, 16, 0, 50);
	}

	/**
	 * Returns the pool of that name, creating it with these settings if it does not exist yet.
	 */
	protected StringBufferPool createInstanceInternal(String poolName, int initialCapacity, int initialNbInstances, int maxPoolSize) {
		synchronized (StringBufferPool.class) {
			if (mm_namedPools == null) {
				mm_namedPools = new HashMap();
			}
			StringBufferPool pool = (StringBufferPool) mm_namedPools.get(poolName);
			if (pool == null) {
				pool = new StringBufferPool(initialCapacity, initialNbInstances, maxPoolSize);
				mm_namedPools.put(poolName, pool);
			}
			return pool;
		}
	}

	/**
	 * Returns an empty buffer with at least the given capacity.
	 */
	public RecyclableStringBuffer get(int size) {
		RecyclableStringBuffer buf;
		try {
			buf = (RecyclableStringBuffer) getPoolObject();
		} catch (Exception e) {
			buf = new RecyclableStringBuffer(this, size);
		}
		buf.getBuffer().setLength(0);
		buf.getBuffer().ensureCapacity(size);
		return buf;
	}

	public void release(RecyclableStringBuffer buf) {
		releasePoolObject(buf);
	}

	protected Object createPoolObject() throws Exception {
		return new RecyclableStringBuffer(this, m_initialCapacity);
	}

	protected boolean validatePoolObject(Object o) {
		return o != null;
	}

	protected void expirePoolObject(Object o) {
	}
}
