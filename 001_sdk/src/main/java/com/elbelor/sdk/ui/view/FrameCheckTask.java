/*
 * Runnable that the player view posts with a delay to run its background check once more.
 */
package com.elbelor.sdk.ui.view;

class FrameCheckTask implements Runnable {
    final VideoPlayerView videoView;
    FrameCheckTask(VideoPlayerView view) {
        this.videoView = view;
    }
    @Override
    public void run() {
        videoView.updateBackground();
    }
}
