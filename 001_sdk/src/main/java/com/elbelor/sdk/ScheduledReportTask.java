/*
 * A timer task that asks the bridge for a scheduled report on each run, tagged "by scheduler".
 */
package com.elbelor.sdk;

import java.util.TimerTask;

class ScheduledReportTask extends TimerTask {
	private final JsBridge bridge;

	ScheduledReportTask(JsBridge core) {
		this.bridge = core;
	}

	@Override
	public void run() {
		this.bridge.reportScheduled("by scheduler");
	}
}
