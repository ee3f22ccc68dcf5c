/*
 * Bridges PlayerView events to VPVideoActivity: a start resets almostCompletedWatching and sets
 * playStarted, readiness makes the view visible, and completion calls completedOrCanceledWatching
 * before finishing the activity. Errors only log and clicks do nothing.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.ui.view.PlayerView;
import com.elbelor.sdk.util.Logger;

class VPVideoActivityPlayerListener implements PlayerView.PlayerListener {

	final VPVideoActivity activity;

	VPVideoActivityPlayerListener(VPVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayClick(PlayerView view) {
	}

	@Override
	public void onPlayStart(PlayerView view, boolean isInitialStart) {
		Logger.debug(VPVideoActivity.TAG, "onPlayStart");
		// Reset here so a restart is judged afresh by PlayerTimerRunnable, which sets it again
		// near the end.
		activity.almostCompletedWatching = false;
		activity.playStarted = true;
	}

	@Override
	public void onPlayReady(PlayerView view, boolean isInitialPrepare) {
		Logger.debug(VPVideoActivity.TAG, "onPlayReady");
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlayError(PlayerView view, Exception e) {
		Logger.debug(VPVideoActivity.TAG, "onPlayError : " + e.getMessage());
	}

	@Override
	public void onPlayDone(PlayerView view) {
		Logger.debug(VPVideoActivity.TAG, "onPlayDone : currentPosition = " + view.getCurrentPosition());
		activity.completedOrCanceledWatching();
		activity.finish();
	}

}
