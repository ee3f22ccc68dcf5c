/*
 * Tracks a RevenueEvent built from an item name, revenue amount, currency and two extra values,
 * then sets its campaign, content, product and order ids.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.RevenueEvent;

class TrackImpressionTask extends VPAdViewMraidListener {
	private final JsBridge bridge;
	private final String itemName;
	private final double revenueAmount;
	private final String currency;
	private final String extraOne;
	private final String extraTwo;
	private final String campaignId;
	private final String contentId;
	private final String productId;
	private final String orderId;

	/**
	 * The constructor renames its arguments, so their order matters: iso4271 becomes currency,
	 * displayed and impressionId become extraOne and extraTwo, adslotId becomes campaignId, and
	 * transactionId becomes orderId.
	 */
	TrackImpressionTask(JsBridge core, String item, double revenue, String iso4271, String displayed, String impressionId, String adslotId, String contentId, String productId, String transactionId) {
		bridge = core;
		itemName = item;
		revenueAmount = revenue;
		currency = iso4271;
		extraOne = displayed;
		extraTwo = impressionId;
		campaignId = adslotId;
		this.contentId = contentId;
		this.productId = productId;
		orderId = transactionId;
	}

	public void execute() {
		RevenueEvent event = new RevenueEvent(itemName, revenueAmount, currency, extraOne, extraTwo);
		event.setCampaignId(campaignId).setContentId(contentId).setProductId(productId).setOrderId(orderId);
		event.track();
	}
}
