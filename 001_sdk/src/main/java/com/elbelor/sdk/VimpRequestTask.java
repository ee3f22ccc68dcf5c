/*
 * Runnable that has the ad view's web client run window._requestVimpIfNotYet in the page.
 */
package com.elbelor.sdk;

class VimpRequestTask implements Runnable {
    final VPAdView view;

    VimpRequestTask(VPAdView adView) {
        super();
        view = adView;
    }

    @Override
    public void run() {
        view.client.callJavascript("window._requestVimpIfNotYet()");
    }
}
