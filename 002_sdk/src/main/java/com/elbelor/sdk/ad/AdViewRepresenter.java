/*
 * Contract for an object that places an ad view into a VPAdView and drives its lifecycle and size.
 */
package com.elbelor.sdk.ad;

import com.elbelor.sdk.VPAdView;

public interface AdViewRepresenter {
    void addViewToParent(VPAdView container, VPAdView.Listener adViewListener);

    void resume();

    void pause();

    void destroy();

    int getWidth();

    int getHeight();

    VPAdView.Listener getAdViewListener();
}
