/*
 * Registers for push messages by passing the stored Context and URL to PushRegistrar.register when
 * executed.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.push.PushRegistrar;

final class PushRegisterTask extends VPAdViewMraidListener {

	final Context context;
	final String url;

	PushRegisterTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void execute() {
		PushRegistrar.register(context, url);
	}
}
