package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Told when the full-screen offerwall closes; isEarned is true when points were earned while it
 * was open.
 */
public interface InnovalueCloseListener {
	public void onClose(boolean isEarned);
}
