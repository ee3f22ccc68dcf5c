/*
 * Purchase event layered on GenericEvent: the five constructor values are final, and campaign and
 * content ids are optional chained setters. populateRequest first writes the generic u_-prefixed
 * name, category, label and value, then adds the revenue fields. isValid adds two checks ahead of
 * the base name check.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;
import com.elbelor.sdk.util.StringUtils;

public class RevenueEvent extends GenericEvent {

    private final double revenueAmount;
    private final String currency;
    private final String productId;
    private final String orderId;

    private String campaignId;
    private String contentId;

    public RevenueEvent(String action, double revenueAmount, String currency, String productId, String orderId) {
        super(action);

        this.revenueAmount = revenueAmount;
        this.currency = currency;
        this.productId = productId;
        this.orderId = orderId;
    }

    public RevenueEvent setCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public RevenueEvent setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    protected void populateRequest(EventModel request) {
        // Runs first so the u_ name, category, label and value or map are already set; the revenue
        // fields use separate setters, so none of those is overwritten.
        super.populateRequest(request);

        request.setRevenueAmount(revenueAmount);
        request.setCurrency(currency);
        request.setProductId(productId);
        // Null when setCampaignId was never called, and passed through as is; the same holds for
        // contentId below.
        request.setDspCampaignId(campaignId);
        request.setDspContentId(contentId);
        request.setOrderId(orderId);
    }

    @Override
    protected boolean isValid() {
        // Only exactly zero is rejected; a negative amount such as -4.99 passes.
        if (revenueAmount == 0) {
            return false;
        }

        // A null or "" currency rejects the event; " " passes because isNullOrEmpty does not trim.
        if (StringUtils.isNullOrEmpty(currency)) {
            return false;
        }

        return super.isValid();
    }

    @Override
    protected String describe() {
        // Lists the revenue fields instead of value or the values map, although populateRequest
        // still sends those.
        return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, revenueAmount: %s, currency: %s, orderId: %s, productId: %s, campaignId: %s, contentId: %s)",
                category, eventName, label, revenueAmount, currency, orderId, productId, campaignId, contentId);
    }
}
