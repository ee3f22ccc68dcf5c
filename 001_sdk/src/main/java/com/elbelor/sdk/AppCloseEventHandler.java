/*
 * Finishes the held Activity when an interstitial custom-action event arrives, after an optional
 * delay, unless an ending interstitial is showing.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;

class AppCloseEventHandler extends AbstractEventHandler {

	final ElbeLor elbeLor;
	final Activity activity;

	AppCloseEventHandler(ElbeLor elbeLor, Activity activity) {
		this.elbeLor = elbeLor;
		this.activity = activity;
	}

	@Override
	public void handleEvent(String event_tag, HashMap event_params) {
		if (VPInterstitialActivity.INTERSTITIAL_CUSTOM_ACTION.equals(event_tag)) {
			int ending_delay = 0;
			// The delay is read as a String in milliseconds; a missing, non-numeric or non-String
			// value leaves it at 0.
			if (event_params.containsKey(VPInterstitialActivity.INTERSTITIAL_CUSTOM_ACTION_PARAM_ENDING_DELAY)) {
				try {
					ending_delay = Integer.parseInt((String) event_params.get(VPInterstitialActivity.INTERSTITIAL_CUSTOM_ACTION_PARAM_ENDING_DELAY));
				} catch (Exception e) {
				}
			}

			ElbeLor.EndingInterstitialHandler handler = elbeLor.getEndingInterstitialHandler();
			boolean isShown = handler instanceof EndingInterstitialHandler && ((EndingInterstitialHandler) handler).isShowing();
			if (isShown == false) {
				// The no-argument Handler posts to the calling thread's Looper, which that thread
				// must have.
				Handler h = new Handler();
				h.postDelayed(new FinishActivityRunnable(this), ending_delay);
			}
		}
	}
}
