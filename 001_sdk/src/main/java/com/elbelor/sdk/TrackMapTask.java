/*
 * Tracks a GenericEvent with the given name whose values come from the caller's map. The map is
 * held by reference until execute, so changes the caller makes before then are what get passed on.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.GenericEvent;

import java.util.Map;

class TrackMapTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;
	private final String eventName;
	private final Map valuesMap;

	TrackMapTask(ElbeLorCore core, String eventName, Map valuesMap) {
		super(null);
		this.bridge = core;
		this.eventName = eventName;
		this.valuesMap = valuesMap;
	}

	public void execute() {
		GenericEvent event = new GenericEvent(eventName);
		event.setValuesMap(valuesMap);
		event.track();
	}
}
