/*
 * Runnable that only sets the video activity's canToggle flag to true when it runs.
 */
package com.elbelor.sdk;

class EnableToggleTask implements Runnable {
    final VPVideoActivity activity;

    EnableToggleTask(VPVideoActivity context) {
        super();
        activity = context;
    }

    @Override
    public void run() {
        activity.canToggle = true;
    }
}
