/*
 * Tracks an UpdateEvent carrying the app's version name, but only when the core's
 * hasVersionChanged reports a change; otherwise execute only logs.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.UpdateEvent;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.util.Logger;

class TrackUpdateTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;

	TrackUpdateTask(ElbeLorCore core) {
		super(null);
		bridge = core;
	}

	public void execute() {
		Logger.debug("ElbeLorCore", "inside addTask : trackUpdate");

		if (bridge.hasVersionChanged()) {
			Logger.debug("ElbeLorCore", "inside addTask(2) : trackUpdate");
			UpdateEvent event = new UpdateEvent(AppInfo.getVersionName());
			event.track();
		}
	}
}
