/*
 * Click listener for the video close button; it calls the activity's completedOrAbortedWatching
 * and then finish, in that order.
 */
package com.elbelor.sdk;

import android.view.View;

class CloseVideoClickListener implements View.OnClickListener {
    final VPVideoActivity activity;

    CloseVideoClickListener(VPVideoActivity context) {
        super();
        activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.completedOrAbortedWatching();

        activity.finish();
    }
}
