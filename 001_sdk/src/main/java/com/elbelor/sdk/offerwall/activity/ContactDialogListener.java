/*
 * Handles the two buttons of a dialog raised from ContactActivity: onClick closes that activity,
 * while onClose opens PointActivity over it with the same user settings.
 */
package com.elbelor.sdk.offerwall.activity;

import android.content.Intent;

import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.log.Logger;

class ContactDialogListener implements ActionListener {
	final ContactActivity activity;

	ContactDialogListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		Logger.logInfo("InnovalueContactActivity", "onLeftButtonClick()");

		activity.finish();
	}

	@Override
	public void onClose() {
		Logger.logInfo("InnovalueContactActivity", "onRightButtonClick()");

		Intent intent = new Intent(activity.getApplicationContext(), PointActivity.class);
		// PointActivity.onCreate reads this "mUser" extra, and shows an error toast and finishes
		// if it is missing or not an OfferwallSettings.
		intent.putExtra("mUser", activity.user);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		activity.startActivity(intent);
	}
}
