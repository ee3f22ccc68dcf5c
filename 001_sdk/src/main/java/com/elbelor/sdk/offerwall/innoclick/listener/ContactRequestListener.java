package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * onItemClick delivers the ad id, its click value (package name), the list position and whether
 * to try now.
 */
public interface ContactRequestListener {

	public void onItemClick(String id, String clickValue, int position, boolean isTryNow);
	public void onError(String errMessage);
	public void onSuccess(String msg);
	public void onMoreClick();

}
