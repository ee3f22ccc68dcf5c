/*
 * Reacts to the referrer broadcast that InitTask registers it for. If SdkPreferences says the
 * referrer has not been sent yet, it asks the core to track it; otherwise it only logs the stored
 * referrer.
 */
package com.elbelor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

class InstallReferrerReceiver extends BroadcastReceiver {
	private final ElbeLorCore core;

	InstallReferrerReceiver(ElbeLorCore core) {
		this.core = core;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SdkPreferences.isReferrerSent()) {
			Logger.checkPoint("ElbeLorCore", "RECV ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getReferrer());
			core.trackInstallReferrer();
		} else {
			Logger.checkPoint("ElbeLorCore", "ALREADY SENT ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getReferrer());
		}
	}
}
