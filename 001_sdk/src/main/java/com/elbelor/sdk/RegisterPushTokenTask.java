/*
 * Sends a push token to ApiManager.registerPushToken under ElbeLorCore's client id. It does so
 * only when both a client id and a secret key are set; otherwise it logs a warning and sends
 * nothing.
 */
package com.elbelor.sdk;

import android.text.TextUtils;

import com.elbelor.sdk.util.Logger;

class RegisterPushTokenTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;
	private final String token;

	RegisterPushTokenTask(ElbeLorCore core, String pushToken) {
		super(null);
		bridge = core;
		token = pushToken;
	}

	public void execute() {
		if (TextUtils.isEmpty(ElbeLorCore.clientId) || TextUtils.isEmpty(ElbeLorCore.secretKey)) {
			Logger.warn("ElbeLorCore", "Please set up your ClientID");
			return;
		}
		Logger.checkPoint("ElbeLorCore", "registerPushToken");
		ApiManager.getInstance().registerPushToken(ElbeLorCore.clientId, token);
	}
}
