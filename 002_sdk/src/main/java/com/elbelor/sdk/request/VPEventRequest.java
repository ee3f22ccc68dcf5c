/*
 * Base for every request type. send validates, logs a checkpoint, builds the event model and hands
 * it with its log message to the shared EventQueue. Subclasses pick the model class in
 * createEventModel, fill it in onCreateEventModel, and may tighten isValidParameters. The name is
 * set before the subclass hook runs, so a subclass can overwrite it.
 */
package com.elbelor.sdk.request;

import com.elbelor.sdk.EventQueue;
import com.elbelor.sdk.event.EventModel;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

public abstract class VPEventRequest {

    public static final String EVENT_INSTALL = "install";
    public static final String EVENT_INSTALL_REFERRER = "install_referrer";
    public static final String EVENT_UPDATE = "update";
    public static final String EVENT_SESSION_START = "session_start";
    public static final String EVENT_SESSION_STOP = "session_stop";
    public static final String EVENT_CAMPAIGN = "campaign";
    public static final String EVENT_PUSHOPEN = "push_open";
    public static final String EVENT_PING = "ping";
    /**
     * Either one of the constants above or a caller-supplied custom event name.
     */
    protected final String name;

    public VPEventRequest(String name) {
        this.name = name;
    }

    public void send() {
        // An invalid request returns without logging or queuing anything.
        if (!isValidParameters()) {
            return;
        }

        logCheckPoint();

        EventModel event = prepareEventModel();

        // getLogMessage runs a second time here, so it must give the same text on each call.
        EventQueue.getInstance().addEvent(event, getLogMessage());
    }

    private EventModel prepareEventModel() {
        EventModel event = createEventModel();
        // Set before the hook so that a subclass such as CustomEventRequest can replace it.
        event.setEventName(name);

        onCreateEventModel(event);

        return event;
    }

    private void logCheckPoint() {
        VPLog.cp("VPEventRequest", getLogMessage());
    }

    protected abstract void onCreateEventModel(EventModel eventModel);

    protected abstract String getLogMessage();

    protected boolean isValidParameters() {
        // Null and empty names both fail, so such requests are never queued.
        return StringUtils.isNotEmpty(name);
    }

    protected EventModel createEventModel() {
        return new EventModel();
    }
}
