/*
 * Reports whether an ending interstitial is ready and whether it is showing.
 */
package com.elbelor.sdk;

public interface EndingInterstitialHandler {
	
	public boolean isReady();
	
	public boolean isShowing();
}
