/*
 * Click handler for the header's right button, built by UiUtils.createHeader; it only forwards the
 * click to the listener's onRightButtonClick.
 */
package com.elbelor.sdk.offerwall.innoclick.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;

final class CloseClickListener implements OnClickListener {
	
	final InnovalueOnClickListener listener;
	
	CloseClickListener(InnovalueOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onRightButtonClick();
	}

}
