/*
 * Event for a campaign id: it swaps the default EventModel for an AskModel and stores the id on it
 * through setAsk. The request sent by TrackingEvent.track therefore carries the name "campaign"
 * plus that id.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.AskModel;
import com.elbelor.sdk.model.EventModel;

public class CampaignEvent extends TrackingEvent {

    private String campaignId;

    public CampaignEvent(String campaignId) {
        super(CAMPAIGN);

        this.campaignId = campaignId;
    }

    @Override
    protected EventModel createRequest() {
        return new AskModel();
    }

    /**
     * The cast holds because createRequest above returns an AskModel; if that factory returned a
     * plain EventModel this would throw ClassCastException.
     */
    @Override
    protected void populateRequest(EventModel request) {
        ((AskModel) request).setAsk(campaignId);
    }

    @Override
    protected String describe() {
        return "trackCampaign(ask: " + campaignId + ")";
    }
}
