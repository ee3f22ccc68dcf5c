/*
 * Samples the video player's position, saving progress on VPVideoActivity and updating its visible
 * countdown text and progress drawable.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.util.StringUtils;

class PlayerTimerRunnable implements Runnable {

	final VPVideoActivity holder;

	PlayerTimerRunnable(VPVideoActivity holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		int duration = holder.playerView.getDuration();
		int currentPosition = holder.playerView.getCurrentPosition();
		// Rounds up: with a 30000 ms duration, position 28500 gives 2 and 29200 gives 1.
		int leftSec = (int) Math.ceil((duration - currentPosition) / 1000f);
		
		if (duration > 0) {
			holder.savedDuration = duration;
		}
		
		if (currentPosition > 0) {
			holder.savedCurrentPosition = currentPosition;
		}
		
		if (duration > 0 && holder.playStarted && leftSec <= 1) {
			holder.almostCompletedWatching = true;
		}

		if (holder.timer.getVisibility() == View.VISIBLE) {
			try {
				String previousSec = holder.timer.getText().toString();
				String sec = String.valueOf(leftSec);
				// Integer percent elapsed: 12 of 30 s left gives 100 - 40 = 60; the drawable is
				// redrawn only if the previous text gives a different value or is not a number.
				int percent = 100 - leftSec * 100 / (duration / 1000);
				try {
					int previousPercent = 100 - Integer.valueOf(previousSec) * 100 / (duration / 1000);
					if (previousPercent != percent) {
						holder.setTimerDrawable(percent);
					}
				} catch (NumberFormatException e) {
					holder.setTimerDrawable(percent);
				}

				if (StringUtils.isDifferent(previousSec, sec)) {
					holder.timer.setText(sec);
				}
			} catch (Exception e) {
				if (holder.timer != null) {
					holder.timer.setText("");
				}
			}
		}
	}
}
