/*
 * Callback contract for a video ad, with integer cancel-reason codes and string message constants;
 * each callback receives the content sequence, plus a cancel reason, error code, activity or
 * impression id as it needs.
 */
package com.elbelor.sdk;

import android.app.Activity;

public interface VideoAdListener {
    int CANCEL_REASON_UNKNOWN = 0;
    int CANCEL_REASON_NETWORK_DISCONNECTED = 1;
    int CANCEL_REASON_INVALID_AD = 2;
    int CANCEL_REASON_CANCELED_DURING_PLAY = 3;
    
    String EXCEPTION_MESSAGE_VIDEO_UNKNOWN = "VIDEO_UNKNOWN";
    String EXCEPTION_MESSAGE_VIDEO_NETWORK_DISCONNECTED = "VIDEO_NETWORK_DISCONNECTED";
    String EXCEPTION_MESSAGE_VIDEO_INVALID_AD = "VIDEO_INVALID_AD";
    String EXCEPTION_MESSAGE_VIDEO_CANCELED = "VIDEO_CANCELED";

    void onAborted(String contentSeq, int cancelReason, int errorCode);
    void onCanceled(String contentSeq, Activity activity, int cancelReason);
    void onCompletedWatching(String contentSeq, String impId);
}
