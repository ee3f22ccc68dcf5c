/*
 * Base of every event request: send checks the parameters, writes a checkpoint log, builds an
 * EventModel and adds it to the EventQueue singleton with its log message. Subclasses supply the
 * model's fields and the log text, and may add checks or supply a different model.
 */
package com.elbelor.sdk.request;

import android.text.TextUtils;

import com.elbelor.sdk.EventQueue;
import com.elbelor.sdk.event.EventModel;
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

	protected static final String TAG = "ElbeLorCore";

	protected final String name;
	
	public VPEventRequest(String name) {
		this.name = name;
	}
	
	public void send() {
		// Invalid requests are dropped without any log or error.
		if (isValidParameters()) {
			logCheckPoint();
			EventModel eventModel = prepareEventModel();
			EventQueue.getInstance().addEvent(eventModel, getLogMessage());
		}
	}

	private EventModel prepareEventModel() {
		EventModel eventModel = createEventModel();
		// The name is set before the subclass hook so that a subclass can overwrite it, as
		// CustomEventRequest does with its "u_" prefix.
		eventModel.setEventName(name);
		onCreateEventModel(eventModel);
		return eventModel;
	}
	
	private void logCheckPoint() {
		VPLog.cp(TAG, getLogMessage());
	}
	
	protected boolean isValidParameters() {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Can be overridden to return a model subclass; prepareEventModel fills whatever this returns.
	 */
	protected EventModel createEventModel() {
		return new EventModel();
	}
	
    protected abstract void onCreateEventModel(EventModel eventModel);
    
    protected abstract String getLogMessage();
}
