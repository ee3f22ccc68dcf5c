package com.elbelor.sdk;

import com.elbelor.sdk.events.CampaignEvent;

class TrackAdTask extends VPAdViewMraidListener {
	private final JsBridge bridge;
	private final String campaignId;

	TrackAdTask(JsBridge core, String adslotId) {
		bridge = core;
		campaignId = adslotId;
	}

	public void execute() {
		CampaignEvent event = new CampaignEvent(campaignId);
		event.track();
	}
}
