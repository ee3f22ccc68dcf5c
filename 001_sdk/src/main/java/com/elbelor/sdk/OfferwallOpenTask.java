/*
 * Opens the offerwall with a token through ElbeLor's wrapper, calling prepareOfferwallWrapper with
 * the same Context first.
 */
package com.elbelor.sdk;

import android.content.Context;

class OfferwallOpenTask extends VPAdViewMraidListener {

	final ElbeLor elbeLor;
	final Context context;
	final String token;
	
	OfferwallOpenTask(ElbeLor elbeLor, Context context, String token) {
		this.elbeLor = elbeLor;
		this.context = context;
		this.token = token;
	}
	
	@Override
	protected void execute() {
		elbeLor.prepareOfferwallWrapper(context);
		elbeLor.offerwallWrapper.open(context, token);
	}
}
