/*
 * Two no-argument callbacks, onReceive and onError; neither carries data.
 */
package com.elbelor.sdk.offerwall.innoclick.listener;

public interface InnovalueInitListener {
	public void onReceive();
	public void onError();
}
