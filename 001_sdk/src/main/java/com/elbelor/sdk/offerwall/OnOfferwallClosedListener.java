package com.elbelor.sdk.offerwall;

/**
 * Told when the offerwall screen closes, and whether points were earned while it was open.
 */
public interface OnOfferwallClosedListener {
	void closed(boolean isEarned);
}
