/*
 * Tracks a PingEvent built from the event name given to the constructor, each time execute runs.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.PingEvent;

class TrackEventTask extends VPAdViewMraidListener {
	private final ElbeLorCore bridge;
	private final String eventName;

	TrackEventTask(ElbeLorCore core, String eventName) {
		super(null);
		bridge = core;
		this.eventName = eventName;
	}

	public void execute() {
		PingEvent event = new PingEvent(eventName);
		event.track();
	}
}
