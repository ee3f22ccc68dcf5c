/*
 * Action that makes a given ad view fire its closed event.
 */
package com.elbelor.sdk;

final class FireClosedEventAction implements VPAdView.ActionOnVPAdView {
    @Override
    public void run(VPAdView adView) {
        adView.fireClosedEvent();
    }
}
