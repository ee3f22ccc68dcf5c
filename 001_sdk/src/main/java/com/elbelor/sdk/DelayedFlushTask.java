/*
 * Runnable that makes its Tracker wait via delay(300) and then calls flush.
 */
package com.elbelor.sdk;

class DelayedFlushTask implements Runnable {

    final Tracker owner;

    DelayedFlushTask(Tracker tracker) {
        owner = tracker;
    }

    @Override
    public void run() {
        owner.delay(300);
        owner.flush();
    }
}
