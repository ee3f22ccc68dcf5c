/*
 * Runnable that reports to the manager that opening the interstitial with this id from this
 * activity failed because a handler canceled it.
 */
package com.elbelor.sdk;

import android.app.Activity;

class CanceledInterstitialTask implements Runnable {
    final AdManager manager;
    final Activity activity;
    final String id;

    CanceledInterstitialTask(AdManager context, Activity sourceActivity, String adId) {
        this.manager = context;
        this.activity = sourceActivity;
        this.id = adId;
    }

    @Override
    public void run() {
        manager.executeCallbackFailedToOpenInterstitial(activity, id, Error.ErrorCode.VPErrorTypeCanceledByHandler);
    }
}
