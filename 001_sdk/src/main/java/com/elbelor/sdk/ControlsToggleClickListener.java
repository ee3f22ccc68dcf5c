/*
 * Click listener that asks the video activity to try toggling its controls through
 * tryToggleControls on each tap.
 */
package com.elbelor.sdk;

import android.view.View;

class ControlsToggleClickListener implements View.OnClickListener {
    final VPVideoActivity activity;

    ControlsToggleClickListener(VPVideoActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.tryToggleControls();
    }
}
