package com.sap.portal.prt.sapj2ee.deployment;

import com.sap.portal.prt.sapj2ee.SAPJ2EEPortalRuntime;
import com.sap.tc.logging.Severity;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * this class is a singleton that gives synchronized access to the deployment methods.
 * there are two contexts that may access deployment methods: the archive handlers and
 * the application adapter. 
 * they may be called using several threads in different order.
 * there are the following rules:
 * 1) all deployments by handlers are executed in sequence.
 * 2) every operation by a handler is atomic : should be done at once without interruption
 *    by other handlers. 
 */
public class SynchronizationMonitor  {
    
    /**
     * Counts threads between enterDeployment and exitDeployment; register and unregister wait
     * until it reaches zero.
     */
    private int deploymentsInProgress = 0;
    /**
     * Set by a waiting register or unregister call; it blocks new enterDeployment calls so the
     * handler change is not starved.
     */
    private boolean handlerWaiting = false;
    
    private static volatile SynchronizationMonitor _instance;

    private SynchronizationMonitor() {
        // prevent others from instantiating
    }
    
    /**
     * Synchronized so only one instance is ever created.
     */
    public static synchronized SynchronizationMonitor getInstance() {
		if (_instance == null) {
        	_instance = new SynchronizationMonitor();
        }
        return _instance;
    }

    /**
     * to be called by performDeployment methods at the entry point. as long as there are archive handlers
     * waiting there will be no new invocations possible.
     * @throws InterruptedException
     */
    public synchronized void enterDeployment() throws InterruptedException {
    	while (handlerWaiting) {
    		wait();
    	}
    	deploymentsInProgress += 1;
    }
    
    /**
     * to be called by performDeployment methods at the exit point. wakes up waiting threads.
     * @throws InterruptedException
     */
    public synchronized void exitDeployment() throws InterruptedException {
    	// Must be paired one to one with enterDeployment; the count is not guarded against going
    	// below zero.
    	deploymentsInProgress -= 1;
        notifyAll();
    }

    /**
     * Controls synchronized delayed deployment. 
     * @param aDeploymentAccess
     * @throws InterruptedException
     */
    public void registerDeploymentAccess(IPortalDeploymentAccess aDeploymentAccess) throws InterruptedException, PortalDeploymentException {
    	FSDeploymentAccess fsAccess = null;
    	synchronized (this) {
	    	try {
		    	while (deploymentsInProgress > 0) {
		    		handlerWaiting = true;
		    		wait();
		    	}
		    	// Runs while holding the lock, so no deployment can enter while the access is swapped.
		    	fsAccess = SAPJ2EEPortalRuntime.getInstance().doRegisterDeploymentAccess(aDeploymentAccess);
	    	} finally {
		    	handlerWaiting = false;
		    	notifyAll();
	    	}
    	}
    	// Stored deployments are handed over after the lock is released, so other monitor calls
    	// are not blocked meanwhile.
    	if (fsAccess != null) {
    		try {
    			fsAccess.handOverDeployment(aDeploymentAccess);
    		}
    		catch (FileNotFoundException e) {
			SAPJ2EEPortalRuntime.getInstance().logException(Severity.ERROR, e, "Problem when passing delayed deployment to handler " + aDeploymentAccess);
    		}
    		catch (IOException e) {
			SAPJ2EEPortalRuntime.getInstance().logException(Severity.ERROR, e, "Problem when passing delayed deployment to handler " + aDeploymentAccess);
    		}
    	}
    }

    public synchronized void unregisterDeploymentAccess(IPortalDeploymentAccess aDeploymentAccess) throws InterruptedException, PortalDeploymentException {
    	try {
	    	while (deploymentsInProgress > 0) {
	    		handlerWaiting = true;
	    		wait();
	    	}
	    	SAPJ2EEPortalRuntime.getInstance().doUnregisterDeploymentAccess(aDeploymentAccess);
    	} finally {
	    	handlerWaiting = false;
	    	notifyAll();
    	}
    }
}
