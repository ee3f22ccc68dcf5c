/*
 * Wraps a task so that an Exception thrown by runInternal goes to VPExceptionHandler.report and an
 * Error is swallowed, so run never throws either.
 */
package com.elbelor.sdk;

public abstract class SafeRunnable implements Runnable {
    protected abstract void runInternal();

    @Override
    public final void run() {
        try {
            runInternal();
        } catch (Exception e) {
            VPExceptionHandler.report(e);

        } catch (java.lang.Error ignored) {
        }
    }
}
