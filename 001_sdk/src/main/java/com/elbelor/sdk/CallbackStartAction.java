/*
 * Base for actions started with a Context that hold one optional callback; unblockOpening clears
 * VPVideoActivity's static blockOpeningVPVideoActivity flag, which all instances share.
 */
package com.elbelor.sdk;

import android.content.Context;

public abstract class CallbackStartAction {

	private Runnable mCallback;

	public abstract void start(Context context);

	public void runCallback() {
		if (mCallback != null) {
			mCallback.run();
		}
	}
	
	public void unblockOpening() {
		VPVideoActivity.blockOpeningVPVideoActivity = false;
	}

	protected void setCallback(Runnable callback) {
		mCallback = callback;
	}
}
