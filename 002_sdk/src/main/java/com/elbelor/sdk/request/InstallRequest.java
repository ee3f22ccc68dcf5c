/*
 * Queues an install event that carries only the name the base class sets. onCreateEventModel adds
 * nothing, and the log text is fixed.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;

public class InstallRequest extends VPEventRequest {

    public InstallRequest() {
        super(EVENT_INSTALL);

    }
    @Override
    protected void onCreateEventModel(EventModel eventModel) {

    }

    @Override
    protected String getLogMessage() {
        return "trackInstall";
    }

}
