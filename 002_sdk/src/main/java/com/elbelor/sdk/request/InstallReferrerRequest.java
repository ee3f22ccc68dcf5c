/*
 * Queues an install_referrer event carrying the referrer string given at construction.
 * onCreateEventModel copies that string onto the base EventModel, and the log line echoes it.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;

public class InstallReferrerRequest extends VPEventRequest {
    private String referrer;

    public InstallReferrerRequest(String referrer) {
        super(EVENT_INSTALL_REFERRER);
        this.referrer = referrer;
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {
        eventModel.setReferrer(referrer);
    }

    @Override
    protected String getLogMessage() {
        return "trackInstallReferrer(referrer: " + referrer + ")";
    }

}
