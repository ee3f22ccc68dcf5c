/*
 * ThreadPoolExecutor that can hold tasks back: pause sets a flag under pauseLock, and each worker
 * checks it in beforeExecute right before running a task, waiting on resumeCondition until resume
 * clears the flag and wakes all waiters. Tasks already running keep going.
 */
package com.elbelor.sdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PausableThreadPool extends ThreadPoolExecutor {

    private boolean paused;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition resumeCondition = pauseLock.newCondition();

    public PausableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            // A loop, not one await, so a spurious wakeup or a pause set again before this thread
            // wakes sends it back to waiting.
            while (paused) {
                resumeCondition.await();
            }
        } catch (InterruptedException ie) {
            // Restores the worker's interrupt flag; the task then runs although the pool may still
            // be paused.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public boolean isRunning() {
        return !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            paused = false;
            resumeCondition.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

}
