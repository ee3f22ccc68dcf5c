/*
 * Reads the install referrer stored in SdkPreferences and tracks it as an InstallReferrerEvent.
 * Whatever is stored, including null, is passed on as is, with no check here.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.InstallReferrerEvent;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

class TrackInstallReferrerTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;

	TrackInstallReferrerTask(ElbeLorCore core) {
		super(null);
		bridge = core;
	}

	public void execute() {
		Logger.debug("ElbeLorCore", "inside addTask : trackInstallReferrer");

		String referrer = SdkPreferences.getReferrer();
		InstallReferrerEvent referrerEvent = new InstallReferrerEvent(referrer);
		referrerEvent.track();
	}
}
