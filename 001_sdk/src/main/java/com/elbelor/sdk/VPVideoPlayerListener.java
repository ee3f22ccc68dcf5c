/*
 * Same wiring as the PlayerView listener but for VideoPlayerView: onStart clears
 * almostCompletedWatching and marks playStarted, onPrepared shows the view, and onCompletion calls
 * completedOrCanceledWatching then finishes the activity.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.ui.view.VideoPlayerListener;
import com.elbelor.sdk.ui.view.VideoPlayerView;
import com.elbelor.sdk.util.Logger;

class VPVideoPlayerListener implements VideoPlayerListener {

	final VPVideoActivity activity;

	VPVideoPlayerListener(VPVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(VideoPlayerView view) {
	}

	@Override
	public void onStart(VideoPlayerView view, boolean firstPlay) {
		Logger.debug(VPVideoActivity.TAG, "onPlayStart");
		activity.almostCompletedWatching = false;
		activity.playStarted = true;
	}

	@Override
	public void onPrepared(VideoPlayerView view, boolean playRequested) {
		Logger.debug(VPVideoActivity.TAG, "onPlayReady");
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(VideoPlayerView view, Exception e) {
		Logger.debug(VPVideoActivity.TAG, "onPlayError : " + e.getMessage());
	}

	@Override
	public void onCompletion(VideoPlayerView view) {
		Logger.debug(VPVideoActivity.TAG, "onPlayDone : currentPosition = " + view.getCurrentPosition());
		// completedOrCanceledWatching is called before finish, while onError only logs and leaves
		// the activity open.
		activity.completedOrCanceledWatching();
		activity.finish();
	}

}
