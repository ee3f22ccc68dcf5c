/*
 * Runnable that can be run from any thread and posts one progress refresh onto the video
 * activity's UI thread.
 */
package com.elbelor.sdk;

class ProgressUpdateTask implements Runnable {
    final VPVideoActivity activity;

    ProgressUpdateTask(VPVideoActivity context) {
        super();
        activity = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ProgressUpdateRunnable(this));
    }
}
