/*
 * Asks ApiManager to unregister the push token for ElbeLorCore's client id, which posts an empty
 * token. Nothing is sent unless both a client id and a secret key are set.
 */
package com.elbelor.sdk;

import android.text.TextUtils;

import com.elbelor.sdk.util.Logger;

class UnregisterPushTokenTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;

	UnregisterPushTokenTask(ElbeLorCore core) {
		super(null);
		bridge = core;
	}

	public void execute() {
		if (TextUtils.isEmpty(ElbeLorCore.clientId) || TextUtils.isEmpty(ElbeLorCore.secretKey)) {
			Logger.warn("ElbeLorCore", "Please set up your ClientID");
			return;
		}
		Logger.checkPoint("ElbeLorCore", "unregisterPushToken");
		ApiManager.getInstance().unregisterPushToken(ElbeLorCore.clientId);
	}
}
