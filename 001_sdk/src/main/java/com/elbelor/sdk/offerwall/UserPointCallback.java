package com.elbelor.sdk.offerwall;

import com.elbelor.sdk.offerwall.callback.TrackingListener;

/**
 * Routes core point results to the listeners last stored by GetPointsAction and UsePointsAction.
 */
class UserPointCallback implements TrackingListener {
    final OfferWall offerwall;

    UserPointCallback(OfferWall offerWall) {
        this.offerwall = offerWall;
    }

    @Override
    public void reportEvent(String category, String error) {
        if (offerwall.getPointListener != null) {
            try {
                int points = Integer.parseInt(error);
                offerwall.getPointListener.got(points, category);
            } catch (Exception e) {
                offerwall.getPointListener.failedToGet(category);
            }
        }
    }
    @Override
    public void reportScreen(String screenName) {
        if (offerwall.getPointListener != null) {
            offerwall.getPointListener.failedToGet(screenName);
        }
    }
    @Override
    public void reportValue(String screen, String params) {
        if (offerwall.usePointListener != null) {
            try {
                int points = Integer.parseInt(params);
                offerwall.usePointListener.used(points, screen);
            } catch (Exception e) {
                e.printStackTrace();
                offerwall.usePointListener.failedToUse(screen);
            }
        }
    }
    @Override
    public void reportError(String params) {
        if (offerwall.usePointListener != null) {
            offerwall.usePointListener.failedToUse(params);
        }
    }
}
