package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * onReceive delivers menu title, title, type code and required flag.
 */
public interface ContactRequestListener {

	public void onReceive(String menuTitle, String title, int type, boolean required);
	public void onError(String errMessage);
	public void onSuccess(String msg);
	public void onCancel();

}
