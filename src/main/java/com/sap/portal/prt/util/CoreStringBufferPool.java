/*
 * Keeps a static registry of named string buffer pools, each of which counts how many buffers it
 * created, handed out, took back, expired and evicted. init has to run first: it creates the
 * factory instance, whose constructor creates the shared map, and the static read/write lock.
 * Lookups by name go through getInstanceInternal, which creates missing pools through
 * createInstanceInternal. On return, release checks a global byte limit held by
 * StringBufferPoolController and drops buffers that would exceed it. updateController keeps that
 * controller's running total in the same bytes-per-char unit the check uses.
 */
package com.sap.portal.prt.util;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.sap.portal.prt.mon.StringBufferPoolController;
import com.torberel.portal.prt.util.RecyclableStringBuffer;
import com.torberel.portal.prt.util.StringBufferPool;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A string buffer pool based on com.torberel.portal.prt.util.StringBufferPool.
 * It keeps named pools and counts their usage.
 */
public class CoreStringBufferPool extends StringBufferPool
{
    /**
     * Until this runs, m_rwlock and m_corePoolFactory are null, so the lock accessors and reset
     * cannot be used before it.
     */
    static public void init()
    {
        m_corePoolFactory = new CoreStringBufferPool(0,0,0);
        m_rwlock = new ExtendedReentrantWriterPreferenceReadWriteLock();
    }

    /**
     * reset runs before the references are cleared, so counters are zeroed first; afterwards init
     * has to run again before pools are used.
     */
    static public void shutdown()
    {
        reset();
        m_corePoolFactory = null;
        mm_namedPools = null;
    }

    // obj created out of  pool
    protected volatile int mm_objectCreationCount = 0;
    /**
     * Incremented by get, and by releasePoolObject and release, including buffers that release
     * evicts.
     */
    protected volatile int mm_countObjectOut = 0;
    protected volatile int mm_countObjectIn = 0;

    /**
     * mm_countExpired counts objects passed to expirePoolObject; mm_countEvictedObject counts
     * buffers that release dropped because of the size limit.
     */
    protected volatile int mm_countExpired = 0;
    protected volatile int mm_countEvictedObject = 0;
    
    /**
     * One lock shared by every pool, created only in init.
     */
    static protected ExtendedReentrantWriterPreferenceReadWriteLock m_rwlock;

    /**
     * Registry key of this pool; set only by createInstanceInternal, so it stays null for the
     * factory instance built in init.
     */
    protected String m_poolName;
    
    
    /**
     * Standard Constructor
     * @param initialCapacity   - the default capacity of new buffer instances
     * @param initialNbInstances - the number of instances intialy allocated
     * @param maxSize           - max number of buffers in the pool.
     */
    protected CoreStringBufferPool( int initialCapacity, int initialNbInstances, int maxSize )
    {
        super(initialCapacity,initialNbInstances,maxSize);
        if (mm_namedPools == null) // initialisation of the pools
            mm_namedPools = new HashMap();
    }

    /**
     * Defaults of no preallocated buffers and a maximum of 50.
     */
    protected StringBufferPool createInstanceInternal(String poolName, int intialCapacity )
    {
        return createInstanceInternal(poolName, intialCapacity, 0, 50);
    }

    protected StringBufferPool createInstanceInternal(String poolName, int intialCapacity, int initialNbInstances)
    {
        return createInstanceInternal(poolName, intialCapacity, initialNbInstances, 50);
    }

    protected StringBufferPool createInstanceInternal(String poolName, int intialCapacity, int initialNbInstances, int maxPoolSize )
    {
        // Looked up and created under the map's lock so that concurrent callers asking for the same
        // name end up sharing one pool.
        CoreStringBufferPool pool;
        synchronized(mm_namedPools)
        {
            // If the name is already registered, the existing pool is returned and the capacity,
            // count and size arguments are ignored.
            pool = (CoreStringBufferPool)mm_namedPools.get(poolName);
            if (pool == null)
            {
                pool = new CoreStringBufferPool( intialCapacity, initialNbInstances, maxPoolSize );
                pool.m_poolName = poolName;
                mm_namedPools.put( poolName, pool);
            }
        }

        return( pool );
    }
    
    protected StringBufferPool getInstanceInternal()
    {
        // Requests without a name all share this one fixed pool name.
        return getInstanceInternal("com.sap.portal.runtime.pool.StringBufferPool");
    }
    
    /**
     * A miss here is settled by createInstanceInternal, which checks the map again under its lock,
     * so two threads missing the same name still register only one pool. New pools get capacity
     * 16, no preallocated buffers and a maximum of 50.
     */
    protected StringBufferPool getInstanceInternal(String poolName)
    {
        StringBufferPool pool;
        synchronized(mm_namedPools)
        {
            pool = (StringBufferPool)mm_namedPools.get(poolName);
        }
        if (pool == null)
            pool = createInstanceInternal(poolName,16,0,50);

        return( pool );
    }
    
    
    public int getCountExpired()
    {
        return(mm_countExpired);
    }
    public long getCountObjectIn()
    {
        return(mm_countObjectIn);
    }
    public long getCountObjectOut()
    {
        return(mm_countObjectOut);
    }

    /**
     * Counts the entries of mm_unlocked, the same collection getSizeBytes sums.
     */
    public int getItemCount()
    {
        return(mm_unlocked.size());
    }   
    public int getMaxCount()
    {
        return(mm_maxPoolSize);
    }
    public long getSizeBytes()
    {
        long size = 0;
        synchronized( mm_unlocked )
        {
            Iterator iter = mm_unlocked.iterator();
            while( iter.hasNext() )
            {
                RecyclableStringBuffer element = (RecyclableStringBuffer)iter.next();
                // two bytes per char
                size += element.getBuffer().capacity();
            }
        }
        // The sum is in chars and is doubled only here, e.g. held buffers of 16 and 64 chars give
        // 80 * 2 = 160 bytes.
        return( size * 2 );
    }
    public long getObjectCreationCount()
    {
        return(mm_objectCreationCount);
    }

    /**
     * The superclass handles the object first, and only non-null objects are counted as returned.
     */
    public void releasePoolObject(Object o)
    {
        super.releasePoolObject(o);
        if (o != null)
        {
            mm_countObjectIn++;
            RecyclableStringBuffer buf = (RecyclableStringBuffer)o;
        }
    }
    /**
     * Counted after super.get returns, so a call that throws is not counted.
     */
    public RecyclableStringBuffer get(int size) 
    {
        RecyclableStringBuffer buf = super.get(size);
        mm_countObjectOut++;
        return(buf);
    }

    
    /**
     * Counted before the superclass creates the object, so a creation that throws is still
     * counted.
     */
    protected Object createPoolObject() throws Exception
    {
        mm_objectCreationCount++;
        return(super.createPoolObject());
    }
    /**
     * Only increments the expired counter for non-null objects; the superclass version is not
     * called.
     */
    protected void expirePoolObject(Object o)
    {
        if (o != null)
        {
            mm_countExpired++;
            RecyclableStringBuffer buf = (RecyclableStringBuffer)o;
        }
    }
    public void resetCounters()
    {
        synchronized(this)
        {
            mm_objectCreationCount = 0;
            mm_countObjectOut = 0;
            mm_countObjectIn = 0;
            mm_countExpired = 0;
            mm_countEvictedObject = 0;
        }
    }
    /**
     * Zeroes the counters of every named pool and of the factory, then empties the map, so the
     * next lookup by name builds a fresh pool.
     */
    public static void reset()
    {
        synchronized(mm_namedPools)
        {
            Iterator iter = mm_namedPools.values().iterator();
            while( iter.hasNext() )
            {
                CoreStringBufferPool element = (CoreStringBufferPool)iter.next();
                element.resetCounters();
            }
            ((CoreStringBufferPool)m_corePoolFactory).resetCounters();

            mm_namedPools.clear();
        }
    }
    
    /**
     * An evicted buffer counts as both returned and evicted, but it never reaches super.release,
     * so the pool does not keep it.
     */
    public void release(RecyclableStringBuffer rStrBuf)
    {
        if(hasReachSizeLimit(rStrBuf))
        {
            mm_countObjectIn++;
            mm_countEvictedObject++;
            return; 
        }     
        
        super.release(rStrBuf);
    }  
    
    /**
     * True only if the controller has a total limit and the current total plus this buffer would
     * exceed it, e.g. limit 1000, current 900 and a 64-char buffer (128 bytes) give 1028 > 1000,
     * so the buffer is evicted.
     */
    protected boolean hasReachSizeLimit(RecyclableStringBuffer rStrBuf)
    {
        StringBufferPoolController controller = StringBufferPoolController.getInstance();
        return controller.hasTotalSizeLimited() && 
            (controller.getCurrentTotalSizeInBytes() + getBufferCapacityInBytes(rStrBuf)) > controller.getTotalSizeLimit();
    }
    
    private int getBufferCapacityInBytes(RecyclableStringBuffer rStrBuf)
    {
        // Shifting left by one doubles the char capacity into bytes, e.g. 16 chars give 32 bytes.
        return rStrBuf.getBuffer().capacity() << 1;
    }
    
    /**
     * Returns the live map itself; code in this class iterates it only while synchronized on it.
     */
    public static HashMap getNamedPools()
    {
        return( mm_namedPools );
    }
    
    protected boolean validatePoolObject(Object o)
    {
        if (o != null)
        {
            RecyclableStringBuffer buf = (RecyclableStringBuffer)o;
        }
        return( super.validatePoolObject(o) );
    
    }


    public long getCountEvicted()
    {
		return mm_countEvictedObject;
	}
    
    /**
     * Both lock accessors read m_rwlock, which init creates.
     */
    public static Sync getReadLock()
    {
        return(m_rwlock.readLock());
    }
    
    public static Sync getWriteLock()
    {
        return(m_rwlock.writeLock());
    }
    
    /**
     * Update the controller.
     * 
     * @param buffer RecyclableStringBuffer, buffer to add to the controller or to remove. 
     * The size of the buffer is calculated from unicode chars.
     * @param add boolean, if true, adds to the current size, 
     * otherwise removes from the current size the buffer's size.   
     */
    protected void updateController(Object buffer, boolean add)
    {
        // Uses the same byte conversion as hasReachSizeLimit, so the controller's total and the
        // limit check agree.
        RecyclableStringBuffer buf = (RecyclableStringBuffer)buffer;
        if(add)
        {
            StringBufferPoolController.getInstance().addSize(getBufferCapacityInBytes(buf));
        }
        else 
        {
            StringBufferPoolController.getInstance().substractSize(getBufferCapacityInBytes(buf));
        }
    }      
        
}
