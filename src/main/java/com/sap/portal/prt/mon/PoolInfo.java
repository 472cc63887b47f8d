/*
 * Exposes a named string-buffer pool for monitoring: each getter reads the wrapped pool's live
 * statistic on every call rather than a stored snapshot, and toHtmlString gathers several of them
 * into one HTML fragment.
 */
package com.sap.portal.prt.mon;

import com.sap.portal.prt.util.CoreStringBufferPool;
import com.torberel.portal.prt.util.StringBufferPool;

public class PoolInfo {

	private String mm_poolName;
	/**
	 * Holds the pool itself, not a copy of its figures, so values change between calls as the pool
	 * is used.
	 */
	protected CoreStringBufferPool mm_pool;
	public PoolInfo(String poolname, CoreStringBufferPool pool) {
		this.mm_pool = pool;
		this.mm_poolName = poolname;
	}

	public int getItemCount() {
		
		return this.mm_pool.getItemCount();
	}
	
	public String getName() {
		return this.mm_poolName;
	}

	public int getMaxCount() {
		return this.mm_pool.getMaxCount();
		
	}

	
	public long getSizeBytes() {
		return mm_pool.getSizeBytes();
	}

	public long getCountObjectIn() {
		return this.mm_pool.getCountObjectIn();
	}

	public long getCountObjectOut() {
		return this.mm_pool.getCountObjectOut();
	}

	public long getObjectCreationCount() {
		return this.mm_pool.getObjectCreationCount();
	}

	public long getCountExpired() {
		return this.mm_pool.getCountExpired();
	}

	public long getCountEvicted() {
		return this.mm_pool.getCountEvicted();
	}

	/**
	 * Each row starts with a line break; the "getobject" row shows the out count and the
	 * "releaseObject" row the in count. Figures are read one after another, so under concurrent
	 * use they need not match one instant.
	 */
	public String toHtmlString() {
		StringBuffer strbuf = new StringBuffer(200);
		strbuf.append("<br> <b>Pool name          </b>: " + this.mm_poolName);
		strbuf.append("<br> <b>Maximum count      </b>: " + this.getMaxCount());
		strbuf.append("<br> <b>Current count      </b>: " + this.getItemCount());
		strbuf.append("<br> <b>Size in Bytes      </b>: " + this.getSizeBytes());
		strbuf.append("<br> <b>getobject count    </b>: " + this.getCountObjectOut());
		strbuf.append("<br> <b>releaseObject count</b>: " + this.getCountObjectIn());
		strbuf.append("<br> <b>Expired objects    </b>: " + this.getCountExpired());
		strbuf.append("<br> <b>Nb object created  </b>: " + this.getObjectCreationCount());
		return strbuf.toString();
	}

	/**
	 * Returns the wrapped pool itself, so callers act on the live pool, as the controller does
	 * when draining it.
	 */
	public StringBufferPool getMonitoredPool() {
		return this.mm_pool;
	}
}
