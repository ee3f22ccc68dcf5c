/*
 * Queues a push_open event. The campaign id given at construction goes into the model's DSP
 * campaign id field, the same field PurchaseEventRequest fills from its campaignId.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;

public class PushOpenRequest extends VPEventRequest {
    private String campaignId;

    public PushOpenRequest(String campaignId) {
        super(EVENT_PUSHOPEN);
        this.campaignId = campaignId;
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {
        eventModel.setDspCampaignId(campaignId);
    }

    @Override
    protected String getLogMessage() {
        return "trackPushOpen(campaignId: " + campaignId + ")";
    }
}
