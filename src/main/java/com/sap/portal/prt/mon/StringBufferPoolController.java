/*
 * Keeps one process-wide controller that tracks the total bytes held by all named string-buffer
 * pools against a configured byte limit. Pools report growth and shrinkage through addSize and
 * substractSize, and lowering the limit drains buffers from every pool in proportion to its share
 * of the total. reset reads the limit from a workplace property and restarts the pools, while
 * shutdown drops the singleton so getInstance creates a fresh one.
 */
package com.sap.portal.prt.mon;

import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.util.CoreStringBufferPool;
import com.torberel.portal.prt.util.StringBufferPool;

import java.util.HashMap;

/**
 * Controls the StringBufferPool service. It monitors and
 * inspects the internal state of the StringBufferPool and
 * indirectly influences the pool size.
 */
public class StringBufferPoolController {

	public static final String STRING_BUFFER_POOL_TS = "pooling.string.buffer.maxsizebytes";

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	protected static volatile StringBufferPoolController mm_instance = null;

	private StringBufferPoolController() {
	};

	protected long m_totalSizeLimit = 0; // in bytes

	/**
	 * Starts true while the limit starts at 0; setTotalSizeLimit(-1) turns it off and keeps the
	 * previous limit value.
	 */
	protected boolean m_hasTotalSizeLimited = true;

	protected volatile long m_currentSizeL = 0;

	public static StringBufferPoolController getInstance() {
		if (mm_instance == null) {
			synchronized (StringBufferPoolController.class) {
				if (mm_instance == null) {
					mm_instance = new StringBufferPoolController();
				}
			}
		}
		return mm_instance;
	}

	public static long DEFAULT_TOTAL_SIZE = 15 * 1000 * 1000; // 15 MB

	
	/**
	 * The limit is applied before the pools are reset and the counter zeroed, so any shrinking is
	 * computed against the current total. A non-numeric property value makes Long.valueOf throw.
	 */
	public void reset() {
		String size = ResourceManager.getInstance().getWorkplaceProperty(
				STRING_BUFFER_POOL_TS, DEFAULT_TOTAL_SIZE + "");
		setTotalSizeLimit(Long.valueOf(size));
		CoreStringBufferPool.reset();
		this.m_currentSizeL = 0;
	}

	
	 public PoolInfo[] getPools() {
	    HashMap namedPools = CoreStringBufferPool.getNamedPools();
	    // Locks the shared map only while copying names and wrapping pools; each PoolInfo wraps
	    // the live pool.
	    synchronized (namedPools) {
		String[] poolNames = new String[namedPools.size()];
		namedPools.keySet().toArray(poolNames);
		PoolInfo[] infos = new PoolInfo[poolNames.length];
		for (int i = 0; i < poolNames.length; i++) {
			String poolname = poolNames[i];
			infos[i] = new PoolInfo(poolname, (CoreStringBufferPool) namedPools.get(poolname));
		}						
		return infos;
	    }
		
	}

	//size in Bytes, -1 means no limit
	public void setTotalSizeLimit(long sizeInBytes) {
		if (sizeInBytes == -1l) {
			this.m_hasTotalSizeLimited = false;
		} else {
			this.m_hasTotalSizeLimited = true;
			computeNewPoolSize(this.m_totalSizeLimit, sizeInBytes);
			this.m_totalSizeLimit = sizeInBytes;
		}
	}


	/**
	 * Returns at once unless the limit drops, so the first call from the initial limit of 0 does
	 * nothing. Example: total 10,000,000 bytes, new limit 6,000,000, a pool of 5,000,000 bytes
	 * gets the target 5,000,000 / 10,000,000 * 4,000,000 + 1 = 2,000,001 bytes.
	 */
	private void computeNewPoolSize(long oldSize, long newSize) {
		// diff between the size of all pools and the new limit in bytes 
		if (oldSize <= newSize) {
			return;
		}
		long currentSize = getCurrentTotalSizeInBytes();
		long diffToFree = currentSize - newSize;
		PoolInfo[] pools = getPools();
		for (int i = 0; i < pools.length; i++) {
			PoolInfo info = pools[i];
			long poolsize = info.getSizeBytes();
			float decPoolSize = ((float) poolsize) / currentSize * diffToFree + 1;
			int sizeTakenOut = 0;			
			StringBufferPool pool = info.getMonitoredPool();			
			// Runs at least once per pool, counting each buffer from get(0) at two bytes per
			// character until the target is reached.
			do {
				sizeTakenOut += (pool.get(0).getBuffer()).capacity() * 2; // Characters are 2-bytes.
			} while (sizeTakenOut < decPoolSize);
		}
	}
	
	public long getTotalSizeLimit() {
		return this.m_totalSizeLimit;
	}

	public void addSize(long increment) {
		synchronized (this) {
				this.m_currentSizeL += increment;			
		}
	}

	public void substractSize(long decrement) {
		synchronized (this) {
			this.m_currentSizeL -= decrement;			
		}
	}

	/**
	 * Reads the volatile counter without locking; updates go through the synchronized add and
	 * subtract methods.
	 */
	public long getCurrentTotalSizeInBytes() {
		return this.m_currentSizeL;
	}

	public boolean hasTotalSizeLimited() {
		return this.m_hasTotalSizeLimited;
	}

	public void cleanAllPools() {
		PoolInfo[] pools = getPools();
		for (int i = 0; i < pools.length; i++) {
			PoolInfo info = pools[i];
			CoreStringBufferPool pool = (CoreStringBufferPool) info
					.getMonitoredPool();
			synchronized (pool) {
				// Holds the pool's lock while calling get(0) until the pool reports zero bytes,
				// then clears its counters.
				do {
					pool.get(0);
				} while (pool.getSizeBytes() > 0);
				((CoreStringBufferPool) pool).resetCounters();
			}
		}
	}


	public static void shutdown() {
		// After this, getInstance builds a new controller with limit 0 and size 0.
		CoreStringBufferPool.shutdown();	
		mm_instance = null;
	}
}
