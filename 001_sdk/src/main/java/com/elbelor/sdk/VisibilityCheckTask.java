/*
 * Runnable that calls the ad view's checkVisibilityRepeatedly method each time it is run.
 */
package com.elbelor.sdk;

class VisibilityCheckTask implements Runnable {
    final VPAdView view;

    VisibilityCheckTask(VPAdView adView) {
        super();
        view = adView;
    }

    @Override
    public void run() {
        view.checkVisibilityRepeatedly();
    }
}
