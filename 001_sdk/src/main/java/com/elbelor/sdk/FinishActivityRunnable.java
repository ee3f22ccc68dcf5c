/*
 * Finishes the Activity held by an AppCloseEventHandler when run, as posted by that handler.
 */
package com.elbelor.sdk;

class FinishActivityRunnable implements Runnable {

	final AppCloseEventHandler holder;
	
	FinishActivityRunnable(AppCloseEventHandler holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.activity.finish();
	}
}
