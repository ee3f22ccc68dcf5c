/*
 * Tracks a campaign event. The constructor stores the ask string, and createEventModel supplies a
 * CampaignModel instead of a plain EventModel. The base class passes that same model to
 * onCreateEventModel, so the cast there holds and ask can be written onto it.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.CampaignModel;
import com.elbelor.sdk.event.EventModel;

public class CampaignRequest extends VPEventRequest {
    private String ask;

    public CampaignRequest(String ask) {
        super(EVENT_CAMPAIGN);
        this.ask = ask;
    }

    @Override
    protected EventModel createEventModel() {
        return new CampaignModel();
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {
        ((CampaignModel) eventModel).setAsk(ask);
    }

    @Override
    protected String getLogMessage() {
        return "trackCampaign(ask: " + ask + ")";
    }
}
