/*
 * Runnable that toggles the video controls only while areControlsDisplayed is true, and does
 * nothing when that flag is false.
 */
package com.elbelor.sdk;

class ToggleControlsTask implements Runnable {
    final VPVideoActivity activity;

    ToggleControlsTask(VPVideoActivity context) {
        super();
        activity = context;
    }

    @Override
    public void run() {
        if (activity.areControlsDisplayed) {
            activity.tryToggleControls();
        }
    }
}
