package com.sap.portal.pcm.extension.jndi;

import com.sap.portal.pcm.admin.controls.PCMSortControl;
import com.sap.portal.pcm.extension.jndi.log.Logger;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is a class that encapsulate the current retrieve policy for the source.
 */
public abstract class RetrievePolicy {
	/**
	 * Both fields are guarded by this object's lock, and at most one background retrieve runs at a
	 * time.
	 */
	private boolean retrieveInProgress;
	private Object cache;
	
        
    private static class RetrieveCommand implements Runnable {
	    
	private final RetrievePolicy policy;
	private final Object env;
	private String name;

	public RetrieveCommand(RetrievePolicy policy, String name) {
	    this.policy = policy;
	    // Parameters are read here on the calling thread, not when the command runs.
	    this.env = policy.getRetrieveParameters();
	    this.name = name;
	}

	public void run() {
	    Object updatedCache = null; // will be saved to policy.cache in
					// finally block
	    Object target = null;
	    String childName = null; // set once a single child was retrieved
	    try {
		// With a name, one child is fetched and merged into the current cache; without one, a full
		// retrieve rebuilds the whole cache.
		if (name != null) {		    
		    target = policy.doRetrieve(env, name);
		    childName = name; // merged into the current cache in finally block
		    if (target == null) {
			    if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.INFO)) {
			        Logger.getLogger().trace(
	                        Logger.PcmExtensionTraceLevel.INFO,
	                        "RetrievePolicy",
	                        " - "+ name + " was not found in backend");
	            }
		    }		  
		    name = null;
		} else {			
		    Object retrieveResult = policy.doRetrieve(env);
		    updatedCache = policy.createNewCache(retrieveResult,
			    policy.cache);
		}
	    } catch (TargetFailureException e) {
		// Wrapped because run cannot throw checked exceptions; retrieve unwraps it again.
		throw new RuntimeException(e);
	    } finally {
		// null might have been assigned before retrieve
		synchronized (policy) {
		    // This also runs on failure. updatedCache is still null then, so the cache is cleared
		    // and the next getCachedData retries. A blocking run already holds this lock.
		    policy.retrieveInProgress = false;
		    if (childName != null) {
			updatedCache = target == null ? policy.cache
				: policy.updateCacheWithSingleChild(policy.cache, target, childName);
		    }
		    policy.cache = updatedCache;
		}
	    }
	}
    }
    
    /**
     * Retrieves the data from the source if not done yet.
     * @return data
     * @throws TargetFailureException
     */
    public synchronized Object getCachedData() throws TargetFailureException {
	// With no cache, retrieve runs synchronously, so the first call always blocks until data is
	// loaded.
	if (cache == null) { // retrieve only in the beginning or after 'flush'
	    retrieve(false, null);
	}
	return cache;
    }

    

    /**
     * Retrieves the data, either synchronously or in a background thread.
     * @param blockingRetrieve
     * @throws TargetFailureException
     */
    public Object retrieve(boolean blockingRetrieve, String name) throws TargetFailureException {
	// the command will decide if it needs to create the whole collection or to retrieve a single entry 
	RetrieveCommand command = new RetrieveCommand(this, name);

	Object cache;
	synchronized (this) {
	    // Runs on the calling thread under the lock, so concurrent callers wait. Otherwise a
	    // thread starts only if none is running, and the caller gets the current, possibly stale,
	    // cache.
	    if (blockingRetrieve || this.cache == null) {
		try {
		    command.run();
		} catch (java.lang.RuntimeException e) {
		    Throwable cause = e.getCause();
		    if (cause != null
			    && cause instanceof TargetFailureException) {
			throw (TargetFailureException) cause;
		    } else {
			throw e;
		    }
		}
	    } else if (!retrieveInProgress) {
		// start new retrieve in a background
		retrieveInProgress = true;
		new Thread(command, "NonBlockingRetrieve").start();
	    }
	    cache = this.cache;
	}
	return cache;
    }


    /**
     * Return true if the cache is valid.
     * @param env
     * @param provider
     * @return true if the cache is valid.
     */
    protected boolean isCacheValid(Hashtable env, URLContextFactory provider) {
	// Level 3 never uses the cache. A present sort control forces a reload unless it equals
	// previousSortControl, and the blocking-retrieve flag always forces one.
	boolean cacheLevelNone = provider.cacheLevel == 3;

	if (cacheLevelNone) {
	    return false;
	} else if (env != null) {
	    PCMSortControl currentPcmSortControl = (PCMSortControl) env
		    .get("com.sap.portal.pcm.controls.sort_control");
	    if (currentPcmSortControl != null) {
		if (previousSortControl == null) {
		    /*
		     * Do not have a previous sort control to compare to so we
		     * must get the data again.
		     */
		    return false;
		}

		if (!currentPcmSortControl.equals(previousSortControl)) {
		    /*
		     * We have a difference between the old sort control and the
		     * current. We need to retrieve data from the url.
		     */
		    return false;
		}
	    }
	    /*
	     * test if we need to retrieve data right now
	     */
	    // ignore cache
	    boolean blockingRetrieveRequired = env
		    .get("com.sap.portal.pcmExtension.blockingRetrieve") != null;
	    if (blockingRetrieveRequired) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Represents the logic of the retrieve policy.
     * @param env
     * @param provider
     * @throws TargetFailureException
     */
    protected Object getData(Hashtable env, URLContextFactory provider)
	    throws TargetFailureException {
	if (isCacheValid(env, provider)) {
	    return getCachedData();
	} else {
	    return retrieve(true, null);
	}
    }
    
    public synchronized Object getChildData(Hashtable env, URLContextFactory provider, String name)
	    throws TargetFailureException {
	// With no cache this retrieve also blocks; with a stale one it starts a background refresh. A
	// child still absent is then fetched blocking by name.
	if (!isCacheValid(env, provider) || cache == null) {
	    retrieve(false, name);	    
	}
	
	boolean childContainedInCache = childContainedInCache(name);
	if (!childContainedInCache) {
	    retrieve(true, name);
	}	
	
	return cache; 
    }

    /**
     * The cache is cast to Map. A missing cache becomes an empty LinkedHashMap, so the answer is
     * then false.
     */
    private synchronized boolean childContainedInCache(String name) {
	if (cache == null) {
	    cache = new LinkedHashMap();
	}
	return ((Map) cache).containsKey(name);
    }
    
    public Object getCache(){
	if (cache == null) {
	    cache = new LinkedHashMap();
	}
	return cache;
    }
    
    protected abstract Object updateCacheWithSingleChild(Object cache, Object target, String name);
    
    protected abstract Object getRetrieveParameters();
    protected abstract Object doRetrieve(Object env) throws TargetFailureException;
    
    protected abstract Object doRetrieve(Object env, String name) throws TargetFailureException;
    protected abstract Object createNewCache(Object retrieveResult, Object cache)
	    throws TargetFailureException;
    
    /**
     * This attribute contains the sort control of the previous retrieve call.
     */
    protected PCMSortControl previousSortControl = null;
}
