/*
 * Click handler for the popup's join button; it passes the offer's link URL to
 * OfferPopupView.openUrl.
 */
package com.elbelor.sdk.offerwall.activity.list;

import android.view.View;

class PopupLinkClickListener implements View.OnClickListener {

    final OfferPopupView popup;

    PopupLinkClickListener(OfferPopupView popup) {
        this.popup = popup;
    }

    @Override public void onClick(View v) {
        popup.openUrl(popup.offer.getLinkUrl());
    }
}
