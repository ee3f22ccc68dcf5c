package com.elbelor.sdk;

import android.text.TextUtils;

import com.elbelor.sdk.util.Logger;

class RegisterPushTokenTask extends VPAdViewMraidListener {
	private final JsBridge bridge;
	private final String token;

	RegisterPushTokenTask(JsBridge core, String pushToken) {
		bridge = core;
		token = pushToken;
	}

	public void execute() {
		// Both client ID and secret key must be set. Otherwise the token is not sent and only a
		// warning is logged.
		if (TextUtils.isEmpty(JsBridge.clientId) || TextUtils.isEmpty(JsBridge.secretKey)) {
			Logger.warn("ElbeLorCore", "Please set up your ClientID");
			return;
		}
		Logger.checkPoint("ElbeLorCore", "registerPushToken");
		ApiManager.getInstance().registerPushToken(JsBridge.clientId, token);
	}
}
