/*
 * Callbacks the player view fires on preparation, start, completion, click and error, each passing
 * the view itself.
 */
package com.elbelor.sdk.ui.view;

public interface VideoPlayerListener {
    void onPrepared(VideoPlayerView view, boolean playRequested);
    void onStart(VideoPlayerView view, boolean firstPlay);
    void onCompletion(VideoPlayerView videoPlayerView);
    void onClick(VideoPlayerView view);
    void onError(VideoPlayerView view, Exception e);
}
