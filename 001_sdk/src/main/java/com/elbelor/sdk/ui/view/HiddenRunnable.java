/*
 * Fires the hidden changed event through the view's client, then calls the listener's
 * onCloseStatus if one is set.
 */
package com.elbelor.sdk.ui.view;

class HiddenRunnable implements Runnable {

	final MraidView view;
	
	HiddenRunnable(MraidView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.client.fireChangedEvent("hidden");
		if (view.listener != null) {
			view.listener.onCloseStatus();
		}
	}

}
