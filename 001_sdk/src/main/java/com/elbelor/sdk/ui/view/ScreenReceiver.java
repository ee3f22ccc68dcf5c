/*
 * Pauses the player when the screen turns off, and starts it when the screen turns on without a
 * keyguard lock or when the user unlocks; does nothing unless the view's screen receiver flag is
 * set.
 */
package com.elbelor.sdk.ui.view;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
    
    final VideoPlayerView videoView;
    
    ScreenReceiver(VideoPlayerView videoView) {
        this.videoView = videoView;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!videoView.useScreenReceiver) return;
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            videoView.pause();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // If the lock screen is still showing when the screen turns on, playback waits for the
            // user-present broadcast instead.
            KeyguardManager km = (KeyguardManager)videoView.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (!km.inKeyguardRestrictedInputMode()) {
                videoView.start();
            }
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            videoView.start();
        }
    }
}
