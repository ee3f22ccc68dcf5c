/*
 * Purchase event that adds revenue amount, currency, product id and order id, plus an optional
 * campaign id and content id, to the custom event's model. A request is rejected when its revenue
 * is exactly zero or its currency is empty.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;
import com.elbelor.sdk.util.StringUtils;

/**
 * Purchase Event 
 */
public class PurchaseEventRequest extends CustomEventRequest {

	private final double revenueAmount;
	private final String currency;
	private final String productId;
	private final String orderId;
	
	/**
	 * Optional: left null unless the chained setter is called.
	 */
	private String campaignId;
	private String contentId;
	
	public PurchaseEventRequest(String name, double revenueAmount, String currency, String productId, String orderId) {
		super(name);
		
		this.revenueAmount = revenueAmount;
		this.currency = currency;
		this.productId = productId;
		this.orderId = orderId;
	}
	
	public PurchaseEventRequest campaignId(String campaignId) {
		this.campaignId = campaignId;
		return this;
	}
	
	public PurchaseEventRequest contentId(String contentId) {
		this.contentId = contentId;
		return this;
	}
	
	@Override
	protected void onCreateEventModel(EventModel eventModel) {
		// The parent runs first, so the name gets its "u_" prefix and category, label and value
		// are set before the purchase fields.
		super.onCreateEventModel(eventModel);
		eventModel.setRevenueAmount(revenueAmount);
		eventModel.setCurrency(currency);
		eventModel.setProductId(productId);
		eventModel.setDspCampaignId(campaignId);
		eventModel.setDspContentId(contentId);
		eventModel.setOrderId(orderId);
	}
	
	@Override
	protected boolean isValidParameters() {
		// Only an amount of exactly 0 is rejected; negative amounts pass. The parent's name check
		// runs last.
		if (revenueAmount == 0)
			return false;
		if (StringUtils.isEmpty(currency))
			return false;
		return super.isValidParameters();
	}
	
	@Override
	protected String getLogMessage() {
		return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, revenueAmount: %s, currency: %s, " +
				"orderId: %s, productId: %s, campaignId: %s, contentId: %s)", 
				category, name, label, revenueAmount, currency, orderId, productId, campaignId, contentId);
	}
}
