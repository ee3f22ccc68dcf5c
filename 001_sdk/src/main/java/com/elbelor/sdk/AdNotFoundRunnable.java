/*
 * Tells an ad listener that no ad was found; ApiManager.notifyAdNotFound posts it to the
 * activity's UI thread.
 */
package com.elbelor.sdk;

class AdNotFoundRunnable implements Runnable {
	private final ApiManager apiManager;
	private final AdListener listener;

	AdNotFoundRunnable(ApiManager manager, AdListener listener) {
		this.apiManager = manager;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.adNotFound();
	}
}
