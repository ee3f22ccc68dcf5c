/*
 * Runnable wrapper that calls the native interstitial activity's initLayout method when it is run.
 */
package com.elbelor.sdk;

public class InitLayoutTask implements Runnable {
    final VPNativeInterstitialActivity activity;

    InitLayoutTask(VPNativeInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initLayout();
    }
}
