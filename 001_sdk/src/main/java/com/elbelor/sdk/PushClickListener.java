/*
 * Click listener that runs the push model's positive action through the popup activity's
 * executePushAction on each click.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.push.PushModel;

class PushClickListener implements View.OnClickListener {
    final VPPopupActivity activity;
    final PushModel pushModel;

    PushClickListener(VPPopupActivity context, PushModel model) {
        this.activity = context;
        this.pushModel = model;
    }

    @Override
    public void onClick(View v) {
        activity.executePushAction(pushModel.getPositiveAction());
    }
}
