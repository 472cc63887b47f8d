/*
 * Keeps a bounded LIFO stack of reusable Descriptor objects: getDescriptor pops one or builds a
 * fresh one when the stack is empty, and returnToPool cleans a descriptor and pushes it unless all
 * 40 slots are full. While the stack holds more than minSize entries the pool is registered as a
 * timeout listener, and each timeout() call trims up to decreaseCapacity idle entries. check()
 * unregisters the listener once the stack is back at minSize.
 */
package com.sap.portal.prt.container;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.services.timeout.TimeoutListener;
import com.sap.engine.services.timeout.TimeoutManager;
import com.torberel.portal.prt.deployment.DeploymentException;
import com.torberel.portal.prt.deployment.descriptor.Descriptor;
import com.torberel.portal.prt.service.logger.SAPLogger;

public class DescriptorPool implements TimeoutListener {
  private static final String TIMEOUT_SERVICE_KEY = "timeout";
  private static TimeoutManager mm_timeoutManager;

  static {
    // Runs when the class loads, so the timeout manager is looked up before any instance can
    // register itself.
    init(ServiceFrameContext.getInstance().getApplicationServiceContext());
  }

  private static volatile DescriptorPool mm_instance = null;

  private Descriptor[] pool;

  private int current;

  private int minSize;
  private int maxSize;

  private int decreaseCapacity;

  private int lastCurrent;

  private boolean listenerRegistered = false;
  private Object listenerLock = new Object();

  private DescriptorPool() {
    minSize = 0;
    maxSize = 40;
    decreaseCapacity = 5;
    pool = new Descriptor[maxSize];
    try {
      // With minSize set to 0 this loop creates nothing, so the pool starts empty.
      for (current = 0; current < minSize; current++) {
        pool[current] = new Descriptor("");
      }
    } catch (DeploymentException e) {
    	SAPLogger.LOC_DEPLOYMENT.traceThrowableT(500, "DescriptorPool failed to instantiate Descriptor", e );
    }
    // Baseline for timeout(), which only shrinks the stack when it did not get smaller since the
    // previous tick.
    lastCurrent = current;
  }

  /**
   * Looks up the timeout manager from the service registry.
   *
   * @param PRTServiceContext
   */
  private static void init(ApplicationServiceContext PRTServiceContext) {
    mm_timeoutManager = (TimeoutManager) PRTServiceContext.getContainerContext().getObjectRegistry().getServiceInterface(TIMEOUT_SERVICE_KEY);
  }

  public static DescriptorPool getInstance() {
    if (mm_instance == null) {
      synchronized (DescriptorPool.class) {
        if (mm_instance == null) {
          mm_instance = new DescriptorPool();
        }
      }
    }

    return mm_instance;
  }

  public Descriptor getDescriptor() {
    Descriptor rezult = getDescriptorFromPool();
    if (null == rezult)
      try {
        // If construction fails the exception is only logged, and the caller receives null.
        rezult = new Descriptor("");
      } catch (DeploymentException e) {
    	  SAPLogger.LOC_DEPLOYMENT.traceThrowableT(500, "DescriptorPool failed to instantiate Descriptor", e );
      }

    return rezult;
  }

  public boolean returnToPool(Descriptor descriptor) {
		if (descriptor == null)
			return false;

		// Cleaning happens before the capacity check, so a descriptor rejected because the pool is
		// full has still been cleaned.
		descriptor.clean();

		boolean listenerNeeded = false;
		synchronized (this) {
			if (current >= maxSize) {
				return false;
			}
			pool[current++] = descriptor;
			if (current > minSize) {
				listenerNeeded = true;
			}
		}
		// Registration happens after leaving the pool's monitor, so the timeout manager is never
		// called while holding it; listenerLock guards the flag instead.
		if (listenerNeeded) {
			addTimeoutListener();
		}
		return true;
	}

  private synchronized Descriptor getDescriptorFromPool() {
    if (current <= 0)
      return null;
    // Clearing the slot keeps the array from holding a reference to a borrowed descriptor.
    Descriptor descriptor = pool[--current];
    pool[current] = null;
    return descriptor;
  }

  public boolean check() {
    // Returning false also unregisters the listener; the next returnToPool that pushes past
    // minSize registers it again.
    boolean timeoutNeeded = current > minSize;
    if(!timeoutNeeded) {
    	removeTimeoutListener();
    }
    return timeoutNeeded;
  }

  public synchronized void timeout() {
    // Shrinks only when there was no net borrowing since the last tick. With minSize 0 and
    // decreaseCapacity 5, current 12 drops to 7; with current 3, 0 > -2 holds, so all 3 are
    // dropped.
    if (lastCurrent <= current) {
      int decreaseNumber = minSize > current - decreaseCapacity ? current - minSize : decreaseCapacity;
      while (decreaseNumber-- > 0) {
        pool[--current] = null;
      }
    }
    lastCurrent = current;
  }

  public int getActiveCount() {
    return current;
  }

  private void addTimeoutListener() {
    synchronized (listenerLock) {
      if (!listenerRegistered) {
        mm_timeoutManager.registerTimeoutListener(this, true, 60000L, 60000L, 0L, true);
        listenerRegistered = true;
      }
    }
  }

  private void removeTimeoutListener() {
    synchronized (listenerLock) {
      if (listenerRegistered) {
        mm_timeoutManager.unregisterTimeoutListener(this);
        listenerRegistered = false;
      }
    }
  }
}
