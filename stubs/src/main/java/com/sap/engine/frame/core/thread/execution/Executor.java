/* Stand-in for the application server's executor: a named pool running monitored tasks. */
package com.sap.engine.frame.core.thread.execution;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a bounded pool of daemon threads; a task that finds the queue full runs on the submitting thread.
 */
public class Executor {

    private final ThreadPoolExecutor m_pool;

    public Executor(final String name, int threads, int queueSize) {
        final AtomicInteger count = new AtomicInteger();
        m_pool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(Math.max(1, queueSize)), r -> {
                    Thread t = new Thread(r, name + " " + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }, new ThreadPoolExecutor.CallerRunsPolicy());
        m_pool.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the task and returns the monitor of its execution.
     */
    public ExecutionMonitor executeMonitored(Runnable task, String description, String name) {
        ExecutionMonitor monitor = new ExecutionMonitor(task);
        m_pool.execute(monitor);
        return monitor;
    }

    public void shutdown() {
        m_pool.shutdown();
    }
}
