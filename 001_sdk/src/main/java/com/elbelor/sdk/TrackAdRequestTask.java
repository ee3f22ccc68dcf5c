/*
 * Builds a GenericEvent with the given name, category, label and value, and tracks it. Sending and
 * any retry are left to GenericEvent.track.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.GenericEvent;

class TrackAdRequestTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;
	private final String eventName;
	private final String category;
	private final String label;
	private final String value;

	TrackAdRequestTask(ElbeLorCore core, String eventName, String category, String label, String value) {
		super(null);
		this.bridge = core;
		this.eventName = eventName;
		this.category = category;
		this.label = label;
		this.value = value;
	}

	public void execute() {
		GenericEvent event = new GenericEvent(eventName);
		event.setCategory(category).setLabel(label).setValue(value);
		event.track();
	}

}
