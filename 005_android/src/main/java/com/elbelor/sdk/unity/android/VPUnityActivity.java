/*
 * Bridges a Unity player activity to the shared VPUnityBinder instance. Start and stop are
 * forwarded to it after the base class runs, and a Back press is handed to it whenever it reports
 * that it overrides back handling.
 */
package com.elbelor.sdk.unity.android;

import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.elbelor.sdk.util.VPLog;

public class VPUnityActivity extends UnityPlayerActivity {
	private static final String TAG = "VPUnityActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.d(TAG, "onCreate from " + TAG);
	}

	@Override
	protected void onStart() {
		super.onStart();
		VPLog.cp(TAG, "onStart from " + TAG);
		VPUnityBinder.gInstance.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		VPLog.cp(TAG, "onStop from " + TAG);
		VPUnityBinder.gInstance.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VPLog.d(TAG, "onDestroy from " + TAG);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		VPLog.d(TAG, "onKeyDown from " + TAG);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The binder decides for this activity; when it answers false, Back falls through to
			// the Unity base handling.
			if (VPUnityBinder.gInstance.isOverridingOnBackPressed(this)) {
				VPLog.d(TAG, "endingInterstitial Enabled. Calling VPUnityBinder.gInstance.onBackPressed(this);");
				VPUnityBinder.gInstance.onBackPressed(this);
				
				// True consumes the key, so the base activity never sees this press.
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
