/*
 * Hands the prepared ads to the listener held by a MimpCallback, wrapped in an AdContainer with
 * that callback's placement; MimpCallback posts it to the UI thread.
 */
package com.elbelor.sdk;

import java.util.ArrayList;

class AdPreparedRunnable implements Runnable {
	private final MimpCallback callback;
	private final ArrayList ads;

	AdPreparedRunnable(MimpCallback callback, ArrayList ads) {
		this.callback = callback;
		this.ads = ads;
	}

	@Override
	public void run() {
		callback.listener.adPrepared(new AdContainer(callback.placement, ads));
	}
}
