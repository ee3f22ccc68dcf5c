/*
 * Session-stop marker that sends just the "session_stop" name.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;

public class SessionStopEvent extends TrackingEvent {

    public SessionStopEvent() {
        super(SESSION_STOP);
    }

    @Override
    protected void populateRequest(EventModel request) {

    }

    @Override
    protected String describe() {
        return "stopSession";
    }

}
