package com.torberel.portal.prt.util;

import java.util.HashMap;

/**
 * Pools of reusable string buffers, kept by name. The static methods go through the pool factory
 * {@link #m_corePoolFactory}, which the runtime sets at start; without it a plain factory is used.
 */
public class StringBufferPool extends AbstractPool {
	private static final String DEFAULT_POOL = "com.sap.portal.runtime.pool.StringBufferPool";

	protected static StringBufferPool m_corePoolFactory;
	/** The named pools of the runtime's pool factory. */
	protected static HashMap mm_namedPools;
	/** The named pools of the plain factory used while the runtime has set none. */
	private static final HashMap mm_plainPools = new HashMap();
	private static final StringBufferPool mm_plainFactory = new StringBufferPool(0, 0, 0);

	protected int m_initialCapacity;

	protected StringBufferPool(int initialCapacity, int initialNbInstances, int maxSize) {
		super(maxSize, 0);
		m_initialCapacity = initialCapacity;
		for (int i = 0; i < initialNbInstances; i++) {
			releasePoolObject(new RecyclableStringBuffer(this, initialCapacity));
		}
	}

	private static StringBufferPool getFactory() {
		StringBufferPool factory = m_corePoolFactory;
		return (factory != null) ? factory : mm_plainFactory;
	}

	public static StringBufferPool getInstance() {
		return getFactory().getInstanceInternal();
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
		synchronized (mm_plainPools) {
			StringBufferPool pool = (StringBufferPool) mm_plainPools.get(poolName);
			if (pool == null) {
				pool = new StringBufferPool(initialCapacity, initialNbInstances, maxPoolSize);
				mm_plainPools.put(poolName, pool);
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
