/*
 * Hands the stored context and JsBridge to PushInitializer.init when the task executes.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.push.PushInitializer;

class PushInitTask extends VPAdViewMraidListener {
	private final JsBridge bridge;
	private final Context context;

	PushInitTask(JsBridge core, Context context) {
		bridge = core;
		this.context = context;
	}

	public void execute() {
		PushInitializer.init(context, bridge);
	}
}
