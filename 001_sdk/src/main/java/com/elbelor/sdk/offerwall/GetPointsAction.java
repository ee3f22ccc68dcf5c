/*
 * Runnable behind OfferWall.getPoints, run at once or after initialization, that asks the core for
 * the user's point balance.
 */
package com.elbelor.sdk.offerwall;

import android.content.Context;

class GetPointsAction implements Runnable {
    final OfferWall offerwall;
    final GetPointListener listener;
    final Context context;

    GetPointsAction(OfferWall offerwall, GetPointListener listener, Context context) {
        this.offerwall = offerwall;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        // Set before the request so that the reply, routed through UserPointCallback, reaches this
        // listener; it replaces any earlier one.
        offerwall.getPointListener = listener;
        offerwall.core.requestPoints(context);
    }
}
