/*
 * Receives each outcome of the permission activity's ID steps and writes the values onto the user
 * held by the SDK configuration. It then calls back into the activity to move on, show a localized
 * error dialog, or finish. The listener keeps no state beyond the activity, so the order of the
 * steps comes only from which activity method each callback calls.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.os.Build;

import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueIDTaskListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.ResString;

/**
 * Drives the later steps of the ID chain: device ID, then account, then DeviceInfoTask. Each success
 * stores its value on the SDK user and starts the next step.
 */
class PermissionIdTaskListener implements InnovalueIDTaskListener {

	private final InnovaluePermissionActivity activity;
	
	PermissionIdTaskListener(InnovaluePermissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceivedDeviceID(String deviceID) {
        Logger.i(InnovaluePermissionActivity.TAG, "onReceivedDeviceID() : id=" + deviceID);
        InnovalueSDK.getInstance().getConf().getUser().setDeviceID(deviceID);
        activity.checkAccountsPermission();
    }

    @Override
    public void onErrorDeviceID() {
        // A failed device ID read is not fatal: an empty string is stored, as for a permission
        // denial, and the account step still runs.
        Logger.e(InnovaluePermissionActivity.TAG, "onErrorDeviceID()");
        InnovalueSDK.getInstance().getConf().getUser().setDeviceID("");
        activity.checkAccountsPermission();
    }

    @Override
    public void onReceivedAccount(String account) {
        Logger.i(InnovaluePermissionActivity.TAG, "onReceivedAccount() : account=" + account);
        InnovalueSDK.getInstance().getConf().getUser().setAccountID(account);
        activity.startIdTask();
    }

    @Override
    public void onErrorAccountID() {
        // Without an account the chain stops here. The message depends on the API level, but both
        // go through showErrorDialog, whose button finishes the activity.
        Logger.e(InnovaluePermissionActivity.TAG, "onErrorAccountID()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	activity.showErrorDialog(ResString.getString(ResString.alert_not_available_ad_list_head, activity.localeCode));
        }
        else {
        	activity.showErrorDialog(ResString.getString(ResString.alert_permission_fail, activity.localeCode));
        }
    }

    @Override
    public void onReceivedIDTask(String aid, String adid, String mac) {
        // The Android ID and the advertising ID are required, and the Android ID is checked first;
        // if both are null, only its message appears and nothing is stored. For example, a
        // non-null aid with a null adid shows the advertising-ID dialog. The MAC address is
        // optional and stored as empty when null. Only when both required IDs arrive does the
        // activity finish without a dialog.
        Logger.i(InnovaluePermissionActivity.TAG, "onReceivedIDTask() : aid=" + aid + ", adid=" + adid + ", mac=" + mac);

        if (aid == null) {
        	activity.showErrorDialog(ResString.getString(ResString.alert_android_id_not_found, activity.localeCode));
        }
        else if (adid == null) {
        	activity.showErrorDialog(ResString.getString(ResString.alert_google_ad_id_not_found, activity.localeCode));
        }
        else {
        	InnovalueSDK.getInstance().getConf().getUser().setAndroidID(aid);
        	InnovalueSDK.getInstance().getConf().getUser().setAdID(adid);
            if (mac == null) InnovalueSDK.getInstance().getConf().getUser().setMacAddress("");
            else InnovalueSDK.getInstance().getConf().getUser().setMacAddress(mac);
        	Logger.i(InnovaluePermissionActivity.TAG, "all id received");
        	activity.finish();
        }
    }
    
}
