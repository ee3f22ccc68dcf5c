/*
 * Spends an amount of offerwall points through ElbeLor's wrapper and reports to the listener.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.offerwall.UsePointListener;

class UsePointTask extends VPAdViewMraidListener {

	final ElbeLor elbeLor;
	final UsePointListener listener;
	final Context context;
	final int amount;
	
	UsePointTask(ElbeLor elbeLor, UsePointListener listener, Context context, int amount) {
		super(null);
		this.elbeLor = elbeLor;
		this.listener = listener;
		this.context = context;
		this.amount = amount;
	}
	
	protected void execute() {
		// With no listener there is no one to tell, so nothing is spent.
		if (listener == null) {
			return;
		}
		
		// A missing wrapper fails with an empty message.
		if (elbeLor.offerwallWrapper == null) {
			listener.failedToUse("");
			return;
		}

		elbeLor.offerwallWrapper.usePoints(context, amount, listener);
	}
}
