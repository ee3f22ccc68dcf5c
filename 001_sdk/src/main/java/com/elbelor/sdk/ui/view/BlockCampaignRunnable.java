/*
 * Reports a campaign block change from query parameters to the view's listener as Target.CAMPAIGN,
 * if a listener is set; blocked is read with isTruthy, while campaignId and untilDate may be null.
 */
package com.elbelor.sdk.ui.view;

import com.elbelor.sdk.util.Logger;

class BlockCampaignRunnable implements Runnable {
	final QueryMap params;
	
	final MraidView view;
	
	BlockCampaignRunnable(MraidView view, QueryMap params) {
		this.view = view;
		this.params = params;
	}
	
	@Override
	public void run() {
		boolean blocked = params.isTruthy("blocked");
		String campaignId = params.get("campaignId");
		String untilDate = params.get("untilDate");
		Logger.checkPoint("web_MraidView", "blockCampaign : " + blocked + "," + campaignId + "," + untilDate);
		if (view.listener != null) {
			view.listener.onBlockChanged(MraidView.MraidViewListener.Target.CAMPAIGN, campaignId, blocked, untilDate);
		}
	}
}
