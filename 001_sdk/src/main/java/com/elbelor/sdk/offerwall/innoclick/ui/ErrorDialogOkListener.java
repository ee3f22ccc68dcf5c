/*
 * Handles the positive button of the permission activity's error dialog by dismissing the dialog
 * and then ending the activity, which stops ID collection.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {

	private final InnovaluePermissionActivity activity;
	
	ErrorDialogOkListener(InnovaluePermissionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
