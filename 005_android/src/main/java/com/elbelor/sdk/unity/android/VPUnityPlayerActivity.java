/*
 * Extends the Unity player activity so that VPUnityBinder's shared instance follows its visibility
 * through onStart and onStop. It also gets first claim on the Back key, and any key it does not
 * claim goes to Unity's default handling.
 */
package com.elbelor.sdk.unity.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.elbelor.sdk.util.VPLog;

public class VPUnityPlayerActivity extends UnityPlayerActivity {
	private static final String TAG = "VPUnityPlayerActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.d(TAG, "onCreate from VPUnityActivity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		VPLog.cp(TAG, "onStart from VPUnityActivity");
		// The base start runs before the binder is told, so the player is already started when the
		// binder reacts.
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
				
				// Consuming the event here stops the Unity base class from also acting on Back.
				return true;
			}
		}
		
		// Reached for every non-Back key and for Back when the binder declines it.
		return super.onKeyDown(keyCode, event);
	}
}
