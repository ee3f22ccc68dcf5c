/*
 * Handles the negative button of the terms dialog. It stores a false terms state, which the
 * activity's next onCreate reads as no consent, clears the SDK's user data, and ends the activity
 * before any identifier is read.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.content.DialogInterface;

import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.preference.Preferences;

class PermissionCancelListener implements DialogInterface.OnClickListener {

	private final InnovaluePermissionActivity activity;
	
	PermissionCancelListener(InnovaluePermissionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Preferences.getInstance().putTermsAgreeState(activity.getApplicationContext(), false);
		InnovalueSDK.getInstance().clearUserData();
		activity.finish();
	}

}
