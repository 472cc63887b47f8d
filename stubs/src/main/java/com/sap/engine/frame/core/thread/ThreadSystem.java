/* Stand-in for the application server's thread system: runs tasks on threads of its own and hands out executors. */
package com.sap.engine.frame.core.thread;

import com.sap.engine.frame.core.thread.execution.Executor;

/**
 * Starts tasks on new threads free of any caller context, and creates named executors.
 */
public class ThreadSystem {

    public void startCleanThread(Runnable task, boolean system) {
        startCleanThread(task, system, true);
    }

    /**
     * Runs the task on a new daemon thread.
     */
    public void startCleanThread(Runnable task, boolean system, boolean clean) {
        Thread thread = new Thread(task, "engine task " + task.getClass().getName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * @param maxConcurrency threads running at once; zero or less gives one per processor
     * @param maxQueueSize tasks waiting for a thread; more run on the submitting thread
     */
    public Executor createExecutor(String name, int maxConcurrency, int maxQueueSize, byte priority) {
        return new Executor(name, maxConcurrency > 0 ? maxConcurrency : Runtime.getRuntime().availableProcessors(),
                maxQueueSize);
    }

    public void destroyExecutor(Executor executor) {
        executor.shutdown();
    }
}
