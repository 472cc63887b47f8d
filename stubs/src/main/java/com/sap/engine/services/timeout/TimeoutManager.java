/* Stand-in for the application server's timeout service (service "timeout"): calls listeners after a delay, once or
   repeatedly. */
package com.sap.engine.services.timeout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Calls registered {@link TimeoutListener}s on its own daemon threads.
 */
public class TimeoutManager {

    private final ScheduledExecutorService m_timer = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "timeout");
        t.setDaemon(true);
        return t;
    });
    private final Map<TimeoutListener, ScheduledFuture<?>> m_listeners = new ConcurrentHashMap<TimeoutListener, ScheduledFuture<?>>();

    /**
     * @param repeatTime ms between later calls; 0 calls the listener once
     */
    public void registerTimeoutListener(TimeoutListener listener, long delay, int repeatTime, boolean applicationThread) {
        schedule(listener, delay, repeatTime);
    }

    /**
     * @param repeatTime ms between later calls; 0 calls the listener once
     */
    public void registerTimeoutListener(TimeoutListener listener, boolean synchronous, long delay, long repeatTime,
            long expire, boolean applicationThread) {
        schedule(listener, delay, repeatTime);
    }

    public void unregisterTimeoutListener(TimeoutListener listener) {
        ScheduledFuture<?> future = m_listeners.remove(listener);
        if (future != null) {
            future.cancel(false);
        }
    }

    private void schedule(final TimeoutListener listener, long delay, long repeatTime) {
        Runnable call = () -> {
            if (repeatTime <= 0) {
                m_listeners.remove(listener);
            }
            if (listener.check()) {
                listener.timeout();
            }
        };
        m_listeners.put(listener, repeatTime > 0
                ? m_timer.scheduleAtFixedRate(call, delay, repeatTime, TimeUnit.MILLISECONDS)
                : m_timer.schedule(call, delay, TimeUnit.MILLISECONDS));
    }
}
