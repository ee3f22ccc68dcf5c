/*
 * Reads the ask parameter from a query and passes it to the core's trackCampaign; a missing or
 * empty value, or a null core, does nothing.
 */
package com.elbelor.sdk.ui.view;

import com.elbelor.sdk.ElbeLorCore;

class AskRunnable implements Runnable {

	final QueryMap params;
	final MraidView view;
	
	AskRunnable(MraidView view, QueryMap params) {
		this.view = view;
		this.params = params;
	}
	
	@Override
	public void run() {
		String question = params.get("ask");
		ElbeLorCore bridge = view.getCore();
		if (question != null && question.length() > 0 && bridge != null) {
			bridge.trackCampaign(question);
		}
	}
}
