/*
 * Queues a session_stop event that carries only its name. onCreateEventModel adds nothing, and the
 * log line is fixed.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;

public class SessionStopRequest extends VPEventRequest {

    public SessionStopRequest() {
        super(EVENT_SESSION_STOP);
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {

    }

    @Override
    protected String getLogMessage() {
        return "stopSession";
    }

}
