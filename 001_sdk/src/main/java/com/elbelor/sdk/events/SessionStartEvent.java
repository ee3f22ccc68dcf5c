/*
 * Session-start marker that adds no fields; only the "session_start" name is sent.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;

public class SessionStartEvent extends TrackingEvent {

    public SessionStartEvent() {
        super(SESSION_START);
    }

    @Override
    protected void populateRequest(EventModel request) {

    }

    @Override
    protected String describe() {
        return "startSession";
    }

}
