/*
 * Update event sent under the "update" name; version is kept only for the description that track
 * logs, since populateRequest adds nothing.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;

public class UpdateEvent extends TrackingEvent {

    private String version;

    public UpdateEvent(String version) {
        super(UPDATE);

        this.version = version;
    }

    @Override
    protected void populateRequest(EventModel request) {

    }

    @Override
    protected String describe() {
        return "trackUpdate(version: " + version + ")";
    }
}
