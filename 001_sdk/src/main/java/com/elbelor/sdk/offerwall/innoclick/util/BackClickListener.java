package com.elbelor.sdk.offerwall.innoclick.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.elbelor.sdk.offerwall.innoclick.listener.ContactListener2;

/**
 * Forwards header left-button clicks to onLeftButtonClick. The listener must be non-null when
 * clicked.
 */
final class BackClickListener implements OnClickListener {
	
	final ContactListener2 listener;
	
	BackClickListener(ContactListener2 listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		listener.onLeftButtonClick();
	}
}
