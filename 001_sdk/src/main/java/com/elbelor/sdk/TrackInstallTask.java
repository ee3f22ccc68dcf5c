/*
 * Tracks one InstallEvent each time it executes, with no check of its own on whether an install
 * was already recorded.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.InstallEvent;
import com.elbelor.sdk.util.Logger;

class TrackInstallTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;

	TrackInstallTask(ElbeLorCore core) {
		super(null);
		bridge = core;
	}

	public void execute() {
		Logger.debug("ElbeLorCore", "inside addTask : trackInstall");
		InstallEvent event = new InstallEvent();
		event.track();
	}
}
