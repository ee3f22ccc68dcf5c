package com.elbelor.sdk.offerwall.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ContactNoDuplicateClickListener implements OnClickListener {
	final ContactActivity activity;

	ContactNoDuplicateClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	/**
	 * Same as ContactNoClickListener: state 1 is set, then the secondOptions dialog is shown.
	 */
	public void onClick(View v) {
		activity.spinnerState = 1;
		activity.showSpinnerDialog(activity.secondOptions);
	}
}
