/* Stand-in for the application server's timeout listener. */
package com.sap.engine.services.timeout;

/**
 * Called by the {@link TimeoutManager} when its time has come: {@link #timeout()} runs only if {@link #check()} agrees.
 */
public interface TimeoutListener {

    boolean check();

    void timeout();
}
