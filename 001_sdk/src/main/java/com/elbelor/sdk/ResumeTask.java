/*
 * Resumes the bridge's session and resets the visibility check, but only when VisibilityCheckTask
 * reports visible.
 */
package com.elbelor.sdk;

class ResumeTask extends VPAdViewMraidListener {
	private final JsBridge bridge;

	ResumeTask(JsBridge core) {
		bridge = core;
	}

	public void execute() {
		if (VisibilityCheckTask.getInstance().isVisible()) {
			bridge.resumeSession();
			VisibilityCheckTask.getInstance().reset();
		}
	}
}
