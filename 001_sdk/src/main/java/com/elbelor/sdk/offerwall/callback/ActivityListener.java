/*
 * Declares a listener with no-argument callbacks for being shown and hidden.
 */
package com.elbelor.sdk.offerwall.callback;

public interface ActivityListener {
	public void onShow();
	public void onHide();
}
