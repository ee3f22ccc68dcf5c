/*
 * Base for handlers started on an Activity for a placement: subclasses store success and failure
 * Runnables with the protected setters, and runSuccess or runFailure runs them when set.
 */
package com.elbelor.sdk;

import android.app.Activity;

public abstract class AbstractCallbackHandler {

	/* Interface */
	public abstract void start(Activity activity, String placement);

	public void runSuccess() {
		if (successCallback != null) {
			successCallback.run();
		}
	}

	public void runFailure() {
		if (failureCallback != null) {
			failureCallback.run();
		}
	}

	protected void setSuccessCallback(Runnable callback) {
		successCallback = callback;
	}

	protected void setFailureCallback(Runnable callback) {
		failureCallback = callback;
	}

	private Runnable successCallback;
	private Runnable failureCallback;
}
