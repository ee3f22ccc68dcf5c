package com.elbelor.sdk;

/**
 * Per-view action that runActionOnVPAdViews applies to each live view.
 */
interface VPAdView$ActionOnVPAdView {
	public void run(VPAdView adView);
}
