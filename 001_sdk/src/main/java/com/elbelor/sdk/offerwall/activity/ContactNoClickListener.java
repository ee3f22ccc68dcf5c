/*
 * Sets spinnerState to 1 before opening the selection dialog over secondOptions, so the state is
 * already set when the dialog is shown.
 */
package com.elbelor.sdk.offerwall.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ContactNoClickListener implements OnClickListener {
	final ContactActivity activity;

	ContactNoClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.spinnerState = 1;
		activity.showSpinnerDialog(activity.secondOptions);
	}
}
