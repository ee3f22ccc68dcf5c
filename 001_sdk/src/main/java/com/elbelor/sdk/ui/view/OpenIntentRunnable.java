/*
 * Starts the given Intent from the view's context; a null intent does nothing.
 */
package com.elbelor.sdk.ui.view;

import android.content.Intent;

class OpenIntentRunnable implements Runnable {

	final Intent intent;
	final MraidView view;
	
	OpenIntentRunnable(MraidView view, Intent intent) {
		this.view = view;
		this.intent = intent;
	} 
	
	@Override
	public void run() {
		if (intent != null) {
			view.getContext().startActivity(intent);
		}
	}

}
