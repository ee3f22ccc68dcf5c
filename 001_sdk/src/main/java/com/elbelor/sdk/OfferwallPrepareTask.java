/*
 * Calls prepareOfferwallWrapper and then the wrapper's own prepare, both with the stored Context.
 */
package com.elbelor.sdk;

import android.content.Context;

class OfferwallPrepareTask extends VPAdViewMraidListener {

	final ElbeLor elbeLor;
	final Context context;
	
	OfferwallPrepareTask(ElbeLor elbeLor, Context context) {
		this.elbeLor = elbeLor;
		this.context = context;
	}
	
	@Override
	protected void execute() {
		elbeLor.prepareOfferwallWrapper(context);
		elbeLor.offerwallWrapper.prepare(context);
	}
}
