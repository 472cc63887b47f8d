/* Stand-in for the application server's execution monitor: the state of one queued task. */
package com.sap.engine.frame.core.thread.execution;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One task given to an {@link Executor}: state 5 while it waits for a thread, then running, then done. A waiting task
 * can be run at once on the caller's thread with {@link #process()}.
 */
public class ExecutionMonitor implements Runnable {

    public static final int WAITING = 5;
    public static final int RUNNING = 1;
    public static final int DONE = 2;

    private final Runnable m_task;
    private final AtomicInteger m_state = new AtomicInteger(WAITING);

    ExecutionMonitor(Runnable task) {
        m_task = task;
    }

    public int getState() {
        return m_state.get();
    }

    /**
     * Runs the task on the calling thread if no thread has taken it yet.
     */
    public void process() {
        run();
    }

    public void run() {
        if (m_state.compareAndSet(WAITING, RUNNING)) {
            try {
                m_task.run();
            } finally {
                m_state.set(DONE);
            }
        }
    }
}
