/*
 * When no ending interstitial is found, the ElbeLor instance's handler gets the first say. If
 * there is no handler, or its adNotFound returns false, the activity is finished.
 */
package com.elbelor.sdk;

import android.app.Activity;

class EndingInterstitialRunnable implements Runnable {
	private final AdManager adManager;
	private final Activity activity;

	EndingInterstitialRunnable(AdManager manager, Activity activity) {
		this.adManager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		ElbeLor.EndingInterstitialHandler handler = ElbeLor.getInstance().getEndingInterstitialHandler();
		boolean handled = handler != null && handler.adNotFound();

		if (!handled)
			activity.finish();
	}
}
