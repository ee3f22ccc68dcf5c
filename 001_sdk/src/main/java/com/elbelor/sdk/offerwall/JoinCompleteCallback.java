/*
 * Init callback for the join-complete report. When the core has both the device and advertising
 * IDs it calls onShow, which sends the join-complete tracking event. Otherwise onHide only logs a
 * checkpoint and nothing is sent.
 */
package com.elbelor.sdk.offerwall;

import android.content.Context;

import com.elbelor.sdk.offerwall.callback.ActivityListener;
import com.elbelor.sdk.util.Logger;

class JoinCompleteCallback implements ActivityListener {
    final OfferWall offerwall;
    final Context context;

    JoinCompleteCallback(OfferWall offerWall, Context context) {
        this.offerwall = offerWall;
        this.context = context;
    }

    @Override
    public void onShow() {
        offerwall.core.joinComplete(context);
    }

    @Override
    public void onHide() {
        Logger.checkPoint(
                OfferWall.TAG,
                "Failed to setUserName before calling joinComplete()");
    }
}
