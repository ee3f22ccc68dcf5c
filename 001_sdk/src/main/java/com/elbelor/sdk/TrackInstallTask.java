package com.elbelor.sdk;

import com.elbelor.sdk.events.InstallEvent;
import com.elbelor.sdk.util.Logger;

class TrackInstallTask extends VPAdViewMraidListener {
	private final JsBridge bridge;

	TrackInstallTask(JsBridge core) {
		bridge = core;
	}

	/**
	 * Tracks an install event that carries no fields from this task.
	 */
	public void execute() {
		Logger.debug("ElbeLorCore", "inside addTask : trackInstall");
		InstallEvent event = new InstallEvent();
		event.track();
	}
}
