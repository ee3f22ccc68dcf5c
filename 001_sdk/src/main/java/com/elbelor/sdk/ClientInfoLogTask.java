/*
 * Refreshes the visibility check, then logs the client id, the value returned by TaskExecutor's
 * resume under the deviceId label, and the session key. It then starts a session on the bridge.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.util.Logger;

class ClientInfoLogTask extends VPAdViewMraidListener {
	private final JsBridge bridge;

	ClientInfoLogTask(JsBridge core) {
		this.bridge = core;
	}

	public void execute() {
		VisibilityCheckTask.getInstance().refresh();
		Logger.checkPoint("ElbeLorCore", "clientId : " + ElbeLor.getClientId());
		Logger.checkPoint("ElbeLorCore", "deviceId : " + TaskExecutor.getInstance().resume());
		Logger.checkPoint("ElbeLorCore", "sessionKey : " + VisibilityCheckTask.getInstance().getSessionKey());

		bridge.startSession();
	}
}
