/*
 * Handles the positive button of the terms dialog. It stores agreement, then starts the ID chain
 * at the phone-state permission step on the same activity.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.content.DialogInterface;

import com.elbelor.sdk.offerwall.innoclick.preference.Preferences;

class PermissionConfirmListener implements DialogInterface.OnClickListener {

	private final InnovaluePermissionActivity activity;
	
	PermissionConfirmListener(InnovaluePermissionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Stored before the chain starts, so a later start that also finds both permissions
		// granted skips the dialog.
		Preferences.getInstance().putTermsAgreeState(activity.getApplicationContext(), true);
		activity.checkPhoneStatePermission();
	}

}
