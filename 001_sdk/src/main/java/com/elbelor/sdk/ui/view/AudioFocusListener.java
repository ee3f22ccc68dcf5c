/*
 * Receives audio focus changes for the video player view and ignores them, since
 * onAudioFocusChange does nothing.
 */
package com.elbelor.sdk.ui.view;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoPlayerView videoView;
    AudioFocusListener(VideoPlayerView view) {
        this.videoView = view;
    }
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
