/*
 * Runnable that asks the given ad view to auto-layout itself if needed.
 */
package com.elbelor.sdk;

class AutoLayoutTask implements Runnable {
    final VPAdView view;

    AutoLayoutTask(VPAdView adView) {
        super();
        view = adView;
    }

    @Override
    public void run() {
        view.tryAutoLayoutIfNeed();
    }
}
