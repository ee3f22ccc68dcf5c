/*
 * Loads the offerwall through ElbeLor's wrapper after calling prepareOfferwallWrapper with the
 * same Context.
 */
package com.elbelor.sdk;

import android.content.Context;

class OfferwallLoadTask extends VPAdViewMraidListener {

	final ElbeLor elbeLor;
	final Context context;
	
	OfferwallLoadTask(ElbeLor elbeLor, Context context) {
		this.elbeLor = elbeLor;
		this.context = context;
	}
	
	@Override
	protected void execute() {
		elbeLor.prepareOfferwallWrapper(context);
		elbeLor.offerwallWrapper.load(context);
	}
}
