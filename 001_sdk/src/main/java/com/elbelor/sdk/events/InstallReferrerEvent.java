/*
 * Records the install referrer string on the request under the "install_referrer" event name. A
 * null referrer is still passed to setReferrer, since isValid checks only the event name.
 */
package com.elbelor.sdk.events;

import com.elbelor.sdk.model.EventModel;

public class InstallReferrerEvent extends TrackingEvent {

    private String referrer;

    public InstallReferrerEvent(String referrer) {
        super(INSTALL_REFERRER);

        this.referrer = referrer;
    }

    @Override
    protected void populateRequest(EventModel request) {
        request.setReferrer(referrer);
    }

    @Override
    protected String describe() {
        return "trackInstallReferrer(referrer: " + referrer + ")";
    }
}
