/*
 * AdLoader calls onReceive once its AdList is filled, otherwise onError with localized text.
 */
package com.elbelor.sdk.offerwall.innoclick.listener;

public interface ListListener {
	public void onReceive();
	public void onError(String errMessage);
}
