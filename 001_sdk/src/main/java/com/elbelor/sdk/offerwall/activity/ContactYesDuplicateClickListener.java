package com.elbelor.sdk.offerwall.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ContactYesDuplicateClickListener implements OnClickListener {
	final ContactActivity activity;

	ContactYesDuplicateClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	/**
	 * Same as ContactYesClickListener: state 2 is set, then the firstOptions dialog is shown.
	 */
	public void onClick(View v) {
		activity.spinnerState = 2;
		activity.showSpinnerDialog(activity.firstOptions);
	}
}
