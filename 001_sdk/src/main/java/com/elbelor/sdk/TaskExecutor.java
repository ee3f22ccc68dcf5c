/*
 * Wraps a PausableThreadPool sized to the processor count over an unbounded LinkedBlockingQueue,
 * exposing pause, resume and queue access.
 */
package com.elbelor.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private PausableThreadPool pool;
    private LinkedBlockingQueue queue;

    public TaskExecutor() {
        //init thread pool
        int coreCount = Runtime.getRuntime().availableProcessors();
        queue = new LinkedBlockingQueue();
        // With an unbounded queue the pool stays at coreCount threads; the larger maximum is never
        // reached and extra tasks wait.
        pool = new PausableThreadPool(coreCount, Math.max(coreCount, 10), 10, TimeUnit.SECONDS, queue);
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
    public void pause() {
        pool.pause();
    }
    public void resume() {
        pool.resume();
    }
    public void clearQueue() {
        queue.clear();
    }
    public boolean isQueueEmpty() {
        return queue.isEmpty();
    }
}
