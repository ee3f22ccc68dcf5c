/*
 * Click handler for the popup's join button; it passes offerItem.getHttpInfo() to the popup's
 * openUrl, which opens it and then dismisses.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.view.View;
import android.view.View.OnClickListener;

class OpenLinkClickListener implements OnClickListener {
	
	final InnovaluePopupView popupView;
	
	OpenLinkClickListener(InnovaluePopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public void onClick(View v) {
		popupView.openUrl(popupView.offerItem.getHttpInfo());
	}

}
