/*
 * Runnable behind OfferWall.showOfferwall, run at once or after initialization. It tracks an
 * open_offerwall event, then starts OfferwallActivity through the core with the shared settings.
 */
package com.elbelor.sdk.offerwall;

import android.content.Context;

import com.elbelor.sdk.events.GenericEvent;

class OpenOfferwallAction implements Runnable {
    final OfferWall offerwall;
    final Context context;

    OpenOfferwallAction(OfferWall offerWall, Context context) {
        this.offerwall = offerWall;
        this.context = context;
    }

    @Override
    public void run() {
        new GenericEvent(OfferWall.OPEN_OFFERWALL).track();
        offerwall.core.startOfferwallActivity(context);
    }
}
