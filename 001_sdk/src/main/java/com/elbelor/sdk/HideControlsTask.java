/*
 * Runnable that hides the video activity's countdown timer and close button by setting both views
 * to GONE.
 */
package com.elbelor.sdk;

import android.view.View;

class HideControlsTask implements Runnable {
    final VPVideoActivity activity;

    HideControlsTask(VPVideoActivity context) {
        super();
        activity = context;
    }

    @Override
    public void run() {
        activity.timer.setVisibility(View.GONE);
        activity.closeButton.setVisibility(View.GONE);
    }
}
