package com.elbelor.sdk;

import android.text.TextUtils;

import com.elbelor.sdk.util.Logger;

class UnregisterPushTokenTask extends VPAdViewMraidListener {
	private final JsBridge bridge;

	UnregisterPushTokenTask(JsBridge core) {
		bridge = core;
	}

	public void execute() {
		// Uses the same credential gate as registration. ApiManager sends an empty token for this
		// device.
		if (TextUtils.isEmpty(JsBridge.clientId) || TextUtils.isEmpty(JsBridge.secretKey)) {
			Logger.warn("ElbeLorCore", "Please set up your ClientID");
			return;
		}
		Logger.checkPoint("ElbeLorCore", "unregisterPushToken");
		ApiManager.getInstance().unregisterPushToken(JsBridge.clientId);
	}
}
