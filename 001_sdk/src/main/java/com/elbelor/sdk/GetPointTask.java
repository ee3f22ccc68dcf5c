/*
 * Fetches offerwall points for a listener through ElbeLor's offerwall wrapper.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.offerwall.GetPointListener;

class GetPointTask extends VPAdViewMraidListener {

	final ElbeLor elbeLor;
	final GetPointListener listener;
	final Context context;

	GetPointTask(ElbeLor elbeLor, GetPointListener listener, Context context) {
		super(null);
		this.elbeLor = elbeLor;
		this.listener = listener;
		this.context = context;
	}

	protected void execute() {
		// Without a listener there is nowhere to report, so nothing runs.
		if (listener == null) {
			return;
		}

		// An uninitialised wrapper is reported as a failure with an empty message.
		if (elbeLor.offerwallWrapper == null) {
			listener.failedToGet("");
			return;
		}

		elbeLor.offerwallWrapper.getPoints(context, listener);
	}
}
