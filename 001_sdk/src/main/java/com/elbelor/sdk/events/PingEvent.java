/*
 * Ping event that asks SessionManager to refresh the session id and record a pause time before the
 * normal validate, build and send path. pingDetail appears only in the logged description, not in
 * the request.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.model.EventModel;

public class PingEvent extends TrackingEvent {

    private String pingDetail;

    public PingEvent(String pingDetail) {
        super(PING);

        this.pingDetail = pingDetail;
    }

    @Override
    protected void populateRequest(EventModel request) {

    }

    @Override
    protected String describe() {
        return "trackPing : " + pingDetail;
    }

    /**
     * Both session calls run first and regardless of isValid, so the session is updated even when
     * nothing is sent.
     */
    @Override
    public void track() {
        SessionManager.getInstance().refreshSessionId();
        SessionManager.getInstance().recordPauseTime();
        super.track();
    }
}
