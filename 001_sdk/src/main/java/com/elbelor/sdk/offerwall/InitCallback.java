/*
 * Callback for OfferWall.initialize. On success it marks the offerwall ready and runs the queued
 * actions oldest first; on failure it only logs, so the queue stays as it is.
 */
package com.elbelor.sdk.offerwall;

import com.elbelor.sdk.offerwall.callback.ActivityListener;
import com.elbelor.sdk.util.Logger;

class InitCallback implements ActivityListener {
    final OfferWall offerwall;

    InitCallback(OfferWall offerWall) {
        this.offerwall = offerWall;
    }

    @Override
    public void onShow() {
        // Set before draining so any request made from now on runs at once instead of being
        // queued.
        offerwall.ready = true;
        while (offerwall.pendingActions != null && offerwall.pendingActions.size() > 0) {
            Runnable pendingAction = (Runnable) offerwall.pendingActions.remove(0);
            pendingAction.run();
        }
    }

    @Override
    public void onHide() {
        Logger.checkPoint(OfferWall.TAG, "Failed to initialize Reward Ads. Try it again later.");
    }
}
