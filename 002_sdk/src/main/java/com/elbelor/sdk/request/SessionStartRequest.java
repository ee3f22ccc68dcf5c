/*
 * Queues a session_start event that carries only its name. onCreateEventModel adds no fields, and
 * the log line is the fixed text startSession.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.event.EventModel;

public class SessionStartRequest extends VPEventRequest {

    public SessionStartRequest() {
        super(EVENT_SESSION_START);
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {
    }

    @Override
    protected String getLogMessage() {
        return "startSession";
    }
}
