/*
 * Base of every tracking event: track() validates the event, logs a check point, builds an
 * EventModel and passes it with the description to the Tracker singleton. Building follows a fixed
 * template: createRequest supplies the model, the event name is set, then the subclass's
 * populateRequest fills or overrides fields. Subclasses may override isValid, createRequest and
 * track, and must implement populateRequest and describe.
 */
package com.elbelor.sdk.events;

import android.text.TextUtils;

import com.elbelor.sdk.Tracker;
import com.elbelor.sdk.model.EventModel;
import com.elbelor.sdk.util.Logger;

public abstract class TrackingEvent {

    public static final String INSTALL = "install";
    public static final String INSTALL_REFERRER = "install_referrer";
    public static final String UPDATE = "update";
    public static final String SESSION_START = "session_start";
    public static final String SESSION_STOP = "session_stop";
    public static final String CAMPAIGN = "campaign";
    public static final String PUSH_OPEN = "push_open";
    public static final String PING = "ping";

    protected static final String TAG = "ElbeLorCore";


    /**
     * Fixed at construction; the constants above are the built-in names, while GenericEvent passes
     * the caller's action.
     */
    protected final String eventName;

    public TrackingEvent(String eventName) {
        this.eventName = eventName;
    }


    /**
     * Nothing is logged or sent when isValid fails; on success describe() is evaluated twice, once
     * for the log and once for the tracker.
     */
    public void track() {
        if (isValid()) {
            logDescription();
            EventModel request = buildRequest();
            Tracker.getInstance().track(request, describe());
        }
    }


    private EventModel buildRequest() {
        EventModel request = createRequest();
        // Set before populateRequest so a subclass can replace it, as GenericEvent does with its
        // u_ prefix.
        request.setEventName(eventName);
        populateRequest(request);
        return request;
    }

    private void logDescription() {
        Logger.checkPoint(TAG, describe());
    }

    protected boolean isValid() {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }

        return true;
    }

    protected EventModel createRequest() {
        return new EventModel();
    }

    protected abstract void populateRequest(EventModel request);

    protected abstract String describe();
}
