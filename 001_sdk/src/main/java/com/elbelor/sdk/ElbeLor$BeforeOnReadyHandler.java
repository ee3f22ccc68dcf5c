package com.elbelor.sdk;

import android.app.Activity;

/**
 * Subclasses decide in beforeOnReady whether the interstitial opens, by calling
 * continueOpeningInterstitial or cancelOpeningInterstitial.
 */
public abstract class ElbeLor$BeforeOnReadyHandler {
	
	public abstract void beforeOnReady(Activity activity, String featureName);
	
	private Runnable continueCallback = null;
	/**
	 * Does nothing until the SDK has installed a continue callback.
	 */
	public void continueOpeningInterstitial() {
		if (continueCallback != null) continueCallback.run();
	}

	private Runnable cancelCallback = null;
	/**
	 * Does nothing until the SDK has installed a cancel callback.
	 */
	public void cancelOpeningInterstitial() {
		if (cancelCallback != null) cancelCallback.run();
	}
	
	protected void setContinueCallback(Runnable continueCallback) {
		this.continueCallback = continueCallback;
	}
	
	protected void setCancelCallback(Runnable cancelCallback) {
		this.cancelCallback = cancelCallback;
	}
}
