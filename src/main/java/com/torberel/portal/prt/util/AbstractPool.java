package com.torberel.portal.prt.util;

import java.util.LinkedList;

/**
 * A pool of reusable objects. Free objects wait in {@link #mm_unlocked}; {@link #getPoolObject()}
 * hands out a free one that still passes {@link #validatePoolObject(Object)} or creates a new one,
 * and {@link #releasePoolObject(Object)} takes it back while the pool holds fewer than
 * {@link #mm_maxPoolSize} objects; objects beyond that are expired.
 */
public abstract class AbstractPool {
	protected LinkedList mm_unlocked = new LinkedList();
	protected int mm_maxPoolSize;

	/**
	 * @param maxPoolSize the most free objects the pool keeps
	 * @param initialNbInstances the number of objects created at once
	 */
	protected AbstractPool(int maxPoolSize, int initialNbInstances) {
		mm_maxPoolSize = maxPoolSize;
		for (int i = 0; i < initialNbInstances; i++) {
			try {
				releasePoolObject(createPoolObject());
			} catch (Exception e) {
				throw new IllegalStateException("Cannot create pool object: " + e);
			}
		}
	}

	protected abstract Object createPoolObject() throws Exception;

	protected abstract boolean validatePoolObject(Object o);

	protected abstract void expirePoolObject(Object o);

	/**
	 * Called when an object enters (add) or leaves the free list.
	 */
	protected void updateController(Object o, boolean add) {
	}

	public Object getPoolObject() throws Exception {
		while (true) {
			Object o;
			synchronized (mm_unlocked) {
				if (mm_unlocked.isEmpty()) {
					break;
				}
				o = mm_unlocked.removeFirst();
			}
			updateController(o, false);
			if (validatePoolObject(o)) {
				return o;
			}
			expirePoolObject(o);
		}
		return createPoolObject();
	}

	public void releasePoolObject(Object o) {
		if (o == null) {
			return;
		}
		boolean kept = false;
		synchronized (mm_unlocked) {
			if (mm_unlocked.size() < mm_maxPoolSize) {
				mm_unlocked.addLast(o);
				kept = true;
			}
		}
		if (kept) {
			updateController(o, true);
		} else {
			expirePoolObject(o);
		}
	}
}
