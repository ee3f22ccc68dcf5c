/*
 * Visibility listener given to the offer list. onVisible closes OfferwallActivity, and onInvisible
 * sets refreshPending so the list reloads on the activity's next onResume.
 */
package com.elbelor.sdk.offerwall.core;

import com.elbelor.sdk.offerwall.callback.VisibilityListener;
import com.elbelor.sdk.offerwall.log.Logger;

class ActivityRefreshListener implements VisibilityListener {
    final OfferwallActivity activity;

    ActivityRefreshListener(OfferwallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisible() {
        Logger.logError("InnocashAdSDKActivity", "finish()");
        activity.finish();
    }

    @Override
    public void onInvisible() {
        Logger.logInfo("InnocashAdSDKActivity", "onRefresh()");
        activity.refreshPending = true;
    }
}
