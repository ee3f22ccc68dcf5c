/*
 * Tracks a CampaignEvent for the id that the constructor receives as adslotId and keeps as
 * campaignId.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.CampaignEvent;

class TrackAdTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;
	private final String campaignId;

	TrackAdTask(ElbeLorCore core, String adslotId) {
		super(null);
		bridge = core;
		campaignId = adslotId;
	}

	public void execute() {
		CampaignEvent event = new CampaignEvent(campaignId);
		event.track();
	}
}
