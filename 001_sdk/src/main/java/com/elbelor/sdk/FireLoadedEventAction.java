/*
 * Action that makes a given ad view fire its loaded event.
 */
package com.elbelor.sdk;

final class FireLoadedEventAction implements VPAdView.ActionOnVPAdView {
    @Override
    public void run(VPAdView adView) {
        adView.fireLoadedEvent();
    }
}
