/*
 * Sets spinnerState to 2 before opening the selection dialog over firstOptions, so the state is
 * already set when the dialog is shown.
 */
package com.elbelor.sdk.offerwall.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ContactYesClickListener implements OnClickListener {
	final ContactActivity activity;

	ContactYesClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.spinnerState = 2;
		activity.showSpinnerDialog(activity.firstOptions);
	}
}
