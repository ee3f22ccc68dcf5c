/*
 * Wraps Unity's native player activity in the same way as the other player activities. Lifecycle
 * start and stop calls reach VPUnityBinder's shared instance once the base class has handled them,
 * and that instance may take over the Back key.
 */
package com.elbelor.sdk.unity.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerNativeActivity;
import com.elbelor.sdk.util.VPLog;

public class VPUnityPlayerNativeActivity extends UnityPlayerNativeActivity {
	private static final String TAG = "VPUnityPlayerNativeActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.d(TAG, "onCreate from VPUnityActivity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		VPLog.cp(TAG, "onStart from VPUnityActivity");
		// Forwarding only start and stop ties the binder to visibility; create and destroy just
		// log.
		VPUnityBinder.gInstance.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		VPLog.cp(TAG, "onStop from VPUnityActivity");
		VPUnityBinder.gInstance.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VPLog.d(TAG, "onDestroy from VPUnityActivity");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		VPLog.d(TAG, "onKeyDown from VPUnityActivity");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VPUnityBinder.gInstance.isOverridingOnBackPressed(this)) {
				VPLog.d(TAG, "endingInterstitial Enabled. Calling VPUnityBinder.gInstance.onBackPressed(this);");
				VPUnityBinder.gInstance.onBackPressed(this);
				
				// Returning true marks the press handled, so the native base activity skips its
				// own Back behaviour.
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
