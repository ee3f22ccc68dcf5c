/*
 * Tracking listener that OfferWall registers on the shared core; it turns the loaders' string
 * results into calls on the last installed listeners. Event and screen reports go to the
 * get-points listener, and value and error reports go to the use-points listener. If no listener
 * is installed, the report is dropped.
 */
package com.elbelor.sdk.offerwall;

import com.elbelor.sdk.offerwall.callback.TrackingListener;

class UserPointCallback implements TrackingListener {
    final OfferWall offerwall;

    UserPointCallback(OfferWall offerWall) {
        this.offerwall = offerWall;
    }

    @Override
    public void reportEvent(String message, String totalPoints) {
        if (offerwall.getPointListener != null) {
            try {
                // A null or non-numeric total such as "12a" throws NumberFormatException, which
                // turns the report into failedToGet with the same message.
                int points = Integer.parseInt(totalPoints);
                offerwall.getPointListener.got(points, message);
            } catch (Exception e) {
                offerwall.getPointListener.failedToGet(message);
            }
        }
    }
    @Override
    public void reportScreen(String message) {
        if (offerwall.getPointListener != null) {
            offerwall.getPointListener.failedToGet(message);
        }
    }
    @Override
    public void reportValue(String message, String remainingPoints) {
        if (offerwall.usePointListener != null) {
            try {
                // Parsed the same way, so "40" yields used(40, message) and a value that cannot be
                // parsed becomes failedToUse.
                int points = Integer.parseInt(remainingPoints);
                offerwall.usePointListener.used(points, message);
            } catch (Exception e) {
                e.printStackTrace();
                offerwall.usePointListener.failedToUse(message);
            }
        }
    }
    @Override
    public void reportError(String message) {
        if (offerwall.usePointListener != null) {
            offerwall.usePointListener.failedToUse(message);
        }
    }
}
