/*
 * Click handler for the popup's close button; it dismisses the OfferPopupView it was created with.
 */
package com.elbelor.sdk.offerwall.activity.list;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {

    final OfferPopupView popup;

    PopupDismissClickListener(OfferPopupView popup) {
        this.popup = popup;
    }

    @Override public void onClick(View v) {
        popup.dismiss();
    }
}
