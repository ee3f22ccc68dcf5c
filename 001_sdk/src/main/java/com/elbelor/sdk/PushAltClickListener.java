/*
 * Click listener that runs the push model's negative action through the popup activity's
 * executePushAction on each click.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.push.PushModel;

class PushAltClickListener implements View.OnClickListener {
    final VPPopupActivity activity;
    final PushModel pushModel;

    PushAltClickListener(VPPopupActivity context, PushModel model) {
        this.activity = context;
        this.pushModel = model;
    }

    @Override
    public void onClick(View v) {
        activity.executePushAction(pushModel.getNegativeAction());
    }
}
