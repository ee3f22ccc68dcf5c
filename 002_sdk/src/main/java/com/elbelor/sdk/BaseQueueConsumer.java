/*
 * Runs a consumer loop on its own thread, repeatedly handing a shared concurrent queue to the
 * subclass's tryConsume until a stop is requested and the queue is empty. startThread launches the
 * loop, and requestToStop sets a volatile flag, but consumption continues until the queue is
 * empty, after which isStopped returns true. Exceptions from tryConsume are reported and logged,
 * and the loop carries on.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.util.VPLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseQueueConsumer<T> implements Runnable {
    private static final String TAG = BaseQueueConsumer.class.getSimpleName();
    private ConcurrentLinkedQueue<T> queue;
    private volatile boolean stopRequested;
    private volatile boolean stopped;
    private Thread thread;

    protected abstract void tryConsume(ConcurrentLinkedQueue<T> queue);

    public BaseQueueConsumer(ConcurrentLinkedQueue<T> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (!this.stopCondition()) {
            try {
                this.tryConsume(this.queue);
            } catch (Exception e) {
                ErrorReporter.report(e);
                VPLog.d(TAG, "BaseQueueConsumer : exception raised " + e.getMessage());
            }
        }

        this.stopped = true;
        VPLog.d(TAG, "BaseQueueConsumer : stop running. " + this.queue.size() + " : " + this);
    }

    private boolean stopCondition() {
        // Both conditions must hold, so items still pending after requestToStop are consumed
        // before the thread ends.
        return this.stopRequested && this.queue.isEmpty();
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void startThread() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void requestToStop() {
        this.stopRequested = true;
        VPLog.d(TAG, "remaining task size : " + this.queue.size() + " " + this);
    }
}
