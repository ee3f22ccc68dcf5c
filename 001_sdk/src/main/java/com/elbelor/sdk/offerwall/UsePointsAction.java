/*
 * Runnable behind OfferWall.usePoints, run at once or after initialization, that spends the given
 * points through the core.
 */
package com.elbelor.sdk.offerwall;

import android.content.Context;

class UsePointsAction implements Runnable {
    final OfferWall offerwall;
    final UsePointListener listener;
    final Context context;
    final int points;

    UsePointsAction(OfferWall offerwall, UsePointListener listener, Context context, int points) {
        this.offerwall = offerwall;
        this.listener = listener;
        this.context = context;
        this.points = points;
    }

    @Override
    public void run() {
        // Installed before the request so reportValue or reportError in UserPointCallback reaches
        // this listener; a later usePoints call replaces it.
        offerwall.usePointListener = listener;
        offerwall.core.usePoints(context, points);
    }
}
