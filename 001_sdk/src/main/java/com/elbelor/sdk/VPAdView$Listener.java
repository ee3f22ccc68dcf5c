package com.elbelor.sdk;

/**
 * Passed through load and kept in adViewListener.
 */
public interface VPAdView$Listener 
{
	/**
	 * 광고가 초기화 되었을때 호출됩니다.
	 */
	void onLoaded();
	
	/**
	 * 광고가 닫혔을때 호출됩니다.
	 */
	void onClosed();
}
