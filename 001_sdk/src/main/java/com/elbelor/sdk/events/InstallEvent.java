/*
 * Install event with no fields beyond the "install" name that TrackingEvent.buildRequest sets, so
 * populateRequest has nothing to add.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;

public class InstallEvent extends TrackingEvent {

    public InstallEvent() {
        super(INSTALL);
    }

    @Override
    protected void populateRequest(EventModel request) {

    }

    @Override
    protected String describe() {
        return "trackInstall";
    }
}
