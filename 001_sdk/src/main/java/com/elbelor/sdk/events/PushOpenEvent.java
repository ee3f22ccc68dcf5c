/*
 * Push-open event that copies the campaign id into the request's DSP campaign field. isValid
 * checks only the event name, so a null id is still sent.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;

public class PushOpenEvent extends TrackingEvent {

    private String campaignId;

    public PushOpenEvent(String campaignId) {
        super(PUSH_OPEN);

        this.campaignId = campaignId;
    }

    @Override
    protected void populateRequest(EventModel request) {
        request.setDspCampaignId(campaignId);
    }

    @Override
    protected String describe() {
        return "trackPushOpen(campaignId: " + campaignId + ")";
    }
}
