/*
 * Runs the SDK start-up steps in a fixed order. It stores the client id and secret key on
 * JsBridge, queues the core's init runnable and clears saved block settings. It then starts the
 * asset cache, tracks an install on the first run or an update check on later runs, and listens
 * for the install referrer until it has been sent. The session tracker is started last.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.elbelor.sdk.ad.AssetCacheListener;
import com.elbelor.sdk.ad.ImpressionParseException;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

class InitTask extends VPAdViewMraidListener {
	final JsBridge core;
	private final Activity activity;
	private final String clientId;
	private final String secretKey;

	InitTask(JsBridge core, String clientId, String secretKey, Activity activity) {
		this.core = core;
		this.clientId = clientId;
		this.secretKey = secretKey;
		this.activity = activity;
	}

	public void execute() {
		Logger.checkPoint("ElbeLorCore", "init");
		JsBridge.setClientId(clientId);
		JsBridge.setSecretKey(secretKey);
		// Only whether the secret key is null shows in the log; a set key is masked as ****.
		if (JsBridge.clientId == null || JsBridge.secretKey == null)
			Logger.checkPoint("ElbeLorCore", "INVALID CLIENT_ID(" + JsBridge.clientId + "), SECRETKEY(" + (JsBridge.secretKey == null ? "null" : "****") + ")");
		TaskExecutor.getInstance().execute(core.initRunnable);
		SdkPreferences.clearBlockSettings(activity);

		// An ImpressionParseException from the asset cache is logged, and init goes on without the
		// cache.
		try {
			new AssetCacheListener(activity).start();
		} catch (ImpressionParseException e) {
			Logger.verbose("ElbeLorCore", "Cache is not supported");
		}

		Logger.verbose("ElbeLorCore", "try to treat installed");
		if (!SdkPreferences.isInstalled())
			core.trackInstall();
		else {
			Logger.verbose("ElbeLorCore", "already install saved");
			Logger.verbose("ElbeLorCore", "try to update check");
			core.trackUpdate();
		}

		// The receiver is registered even when a referrer is already stored, so a referrer saved
		// before init is tracked at once and a later broadcast is still caught.
		if (!SdkPreferences.isReferrerSent()) {
			Logger.checkPoint("ElbeLorCore", "LISTENING ACTION_RECEIVED_INSTALL_REFERRER");
			BroadcastReceiver br = new InstallReferrerReceiver(this);
			IntentFilter filter = new IntentFilter("com.elbelor.sdk.VPInstallReceiver.ACTION_RECEIVED_INSTALL_REFERRER");
			core.getContext().registerReceiver(br, filter);
			if (SdkPreferences.getReferrer() != null) {
				Logger.checkPoint("ElbeLorCore", "RECV ACTION_RECEIVED_INSTALL_REFERRER BEFORE : " + SdkPreferences.getReferrer());
				core.trackInstallReferrer();
			}
		}
		Logger.verbose("ElbeLorCore", "core is initialized from init()");
		core.sessionTracker.start();
	}
}
