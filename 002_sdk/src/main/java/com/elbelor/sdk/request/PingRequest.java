/*
 * Queues a ping event with no extra model fields; the cause passed in appears only in the log
 * message.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.event.EventModel;

public class PingRequest extends VPEventRequest {
    private String cause;

    public PingRequest(String cause) {
        super(EVENT_PING);
        this.cause = cause;
    }

    @Override
    protected void onCreateEventModel(EventModel eventModel) {
    }

    @Override
    protected String getLogMessage() {
        return "trackPing : " + cause;
    }

    @Override
    public void send() {
        // Updates the shared SessionManager state first, then queues through the base send. Both
        // updates happen on every call, because the fixed ping name always passes the base
        // validation.
        SessionManager.getInstance().updateSessionKey();
        SessionManager.getInstance().updateLastPingTime();

        super.send();
    }
}
