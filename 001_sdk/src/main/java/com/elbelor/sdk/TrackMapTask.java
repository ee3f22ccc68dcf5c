package com.elbelor.sdk;

import com.elbelor.sdk.events.GenericEvent;

import java.util.Map;

class TrackMapTask extends VPAdViewMraidListener {
	private final JsBridge bridge;
	private final String eventName;
	private final Map valuesMap;

	TrackMapTask(JsBridge core, String eventName, Map valuesMap) {
		this.bridge = core;
		this.eventName = eventName;
		this.valuesMap = valuesMap;
	}

	/**
	 * Generic event whose fields come from the caller's map rather than category, label and value.
	 */
	public void execute() {
		GenericEvent event = new GenericEvent(eventName);
		event.setValuesMap(valuesMap);
		event.track();
	}
}
