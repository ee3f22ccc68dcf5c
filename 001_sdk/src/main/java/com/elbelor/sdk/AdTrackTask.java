/*
 * Builds the stored ad request and passes it to the ApiManager singleton's requestAds, so
 * ApiManager.init must have run first or getInstance returns null.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.ad.AdRequestBuilder;

class AdTrackTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;
	private final AdRequestBuilder request;

	AdTrackTask(ElbeLorCore core, AdRequestBuilder request) {
		super(null);
		bridge = core;
		this.request = request;
	}

	protected void execute() {
		ApiManager.getInstance().requestAds(request.build());
	}
}
