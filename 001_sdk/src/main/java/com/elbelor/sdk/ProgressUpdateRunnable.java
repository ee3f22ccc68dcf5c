/*
 * Runs on the UI thread to sample the video's progress. It saves the duration and position, marks
 * near-completion, and refreshes the countdown text and its progress drawable.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.util.StringUtils;

class ProgressUpdateRunnable implements Runnable {
    final ProgressUpdateTask task;

    ProgressUpdateRunnable(ProgressUpdateTask progressTask) {
        super();
        task = progressTask;
    }

    @Override
    public void run() {
        int duration = task.activity.playerView.getDuration();
        int currentPosition = task.activity.playerView.getCurrentPosition();
        // Remaining seconds, rounded up: a duration of 30000 and a position of 28500 give
        // ceil(1.5) = 2.
        int countdownSec = (int) Math.ceil((float) (duration - currentPosition) / 1000f);

        // Only positive readings are saved, so a zero reading cannot overwrite a value already
        // known.
        if (duration > 0) {
            task.activity.savedDuration = duration;
        }
        if (currentPosition > 0) {
            task.activity.savedCurrentPosition = currentPosition;
        }

        // With one second or less left after playback has started, the watch counts as almost
        // complete.
        if (duration > 0 && task.activity.playStarted && countdownSec <= 1) {
            task.activity.almostCompletedWatching = true;
        }

        // Saving and the completion flag happen even while the timer is hidden; only the display
        // update is skipped.
        if (task.activity.timer.getVisibility() != View.VISIBLE) {
            return;
        }

        try {
            String prevTimerValue = task.activity.timer.getText().toString();
            String currentTimerValue = String.valueOf(countdownSec);

            // Percent elapsed in whole seconds: 2 seconds left of 30 gives 100 - 200/30 = 94.
            int calculatedPercent = 100 - (countdownSec * 100 / (duration / 1000));
            try {
                int prevPercent = 100 - (Integer.valueOf(prevTimerValue) * 100 / (duration / 1000));
                // The drawable is redrawn only when this percent differs from the one implied by
                // the number currently shown.
                if (prevPercent != calculatedPercent) {
                    task.activity.setTimerDrawable(calculatedPercent);
                }
            } catch (NumberFormatException nfe) {
                // Empty or non-numeric previous text forces a drawable update.
                task.activity.setTimerDrawable(calculatedPercent);
            }

            if (StringUtils.isDifferent(prevTimerValue, currentTimerValue)) {
                task.activity.timer.setText(currentTimerValue);
            }
        } catch (Exception e) {
            if (task.activity.timer != null) {
                task.activity.timer.setText("");
            }
        }
    }
}
