/*
 * Shows the offerwall through ElbeLor's existing wrapper.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.util.Logger;

class OfferwallShowTask extends VPAdViewMraidListener {

	final ElbeLor elbeLor;
	final Context context;
	
	OfferwallShowTask(ElbeLor elbeLor, Context context) {
		super(null);
		this.elbeLor = elbeLor;
		this.context = context;
	}
	
	protected void execute() {
		// Unlike the load and open tasks, this one does not prepare the wrapper; with none set it
		// only logs that initOfferwall must be called first.
		if (elbeLor.offerwallWrapper == null) {
			Logger.checkPoint("ElbeLor", "You CANNOT use offerwall now.");
			Logger.checkPoint("ElbeLor", "You must initialize it first.");
			Logger.checkPoint("ElbeLor", "Call ElbeLor.getInstance().initOfferwall(...).");
			return;
		}
		
		elbeLor.offerwallWrapper.showOfferwall(context);
	}
}
