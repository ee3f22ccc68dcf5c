/*
 * Click handler for the popup's close button; it only calls the owning popup's dismiss().
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {
	
	final InnovaluePopupView popupView;
	
	DismissClickListener(InnovaluePopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public void onClick(View v) {
		popupView.dismiss();
	}

}
