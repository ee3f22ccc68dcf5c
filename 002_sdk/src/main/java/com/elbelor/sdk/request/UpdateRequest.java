/*
 * Queues an update event. The current version given at construction appears only in the log
 * message; onCreateEventModel writes nothing into the event model.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;

public class UpdateRequest extends VPEventRequest {
    private String currentVersion;

    public UpdateRequest(String currentVersion) {
        super(EVENT_UPDATE);
        this.currentVersion = currentVersion;
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {

    }

    @Override
    protected String getLogMessage() {
        return "trackUpdate(version: " + currentVersion + ")";
    }
}
