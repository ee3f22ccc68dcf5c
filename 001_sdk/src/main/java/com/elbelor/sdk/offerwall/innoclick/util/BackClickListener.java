/*
 * Click handler for the header's left button, built by UiUtils.createHeader; it only forwards the
 * click to the listener's onLeftButtonClick.
 */
package com.elbelor.sdk.offerwall.innoclick.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;

final class BackClickListener implements OnClickListener {
	
	final InnovalueOnClickListener listener;
	
	BackClickListener(InnovalueOnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		listener.onLeftButtonClick();
	}
}
