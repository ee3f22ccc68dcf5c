/*
 * Refreshes the offerwall through ElbeLor's wrapper after calling prepareOfferwallWrapper with the
 * stored Context.
 */
package com.elbelor.sdk;

import android.content.Context;

class OfferwallRefreshTask extends VPAdViewMraidListener {

	final ElbeLor elbeLor;
	final Context context;
	
	OfferwallRefreshTask(ElbeLor elbeLor, Context context) {
		this.elbeLor = elbeLor;
		this.context = context;
	}
	
	@Override
	protected void execute() {
		elbeLor.prepareOfferwallWrapper(context);
		elbeLor.offerwallWrapper.refresh(context);
	}
}
