/*
 * Handles the reply to a video campaign validation request. A body of "true", in any letter case,
 * opens the video through VPVideoActivity.invoke with the stored arguments. An unreadable or
 * different body cancels with CANCEL_REASON_INVALID_AD, and a failed request cancels with
 * CANCEL_REASON_NETWORK_DISCONNECTED.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.network.HttpResponse;
import com.elbelor.sdk.network.RequestSource;
import com.elbelor.sdk.network.SuccessFailureListener;

import java.io.IOException;

final class VideoValidationCallback extends SuccessFailureListener {
    final Context context;
    final String placement;
    final String videoUrl;
    final String videoWatchAsk;
    final String contentSeq;
    final int rotatedAngle;

    VideoValidationCallback(Context context, String placement, String videoUrl, String videoWatchAsk, String contentSeq, int rotatedAngle) {
        this.context = context;
        this.placement = placement;
        this.videoUrl = videoUrl;
        this.videoWatchAsk = videoWatchAsk;
        this.contentSeq = contentSeq;
        this.rotatedAngle = rotatedAngle;
    }

    @Override
    public void onSuccess(RequestSource requestSource, HttpResponse response) {
        try {
            String body;
            try {
                body = response.getBodyAsString();
            } catch (IOException e) {
                // A failure to read the body is treated like a missing body, not as a network
                // failure.
                body = null;
            }

            // With no body the ad cannot be validated, so the cancel is reported with the
            // invalid-ad reason.
            if (body == null) {
                VPVideoActivity.notifyCanceled(VideoAdListener.CANCEL_REASON_INVALID_AD);
                return;
            }

            if (!"true".equalsIgnoreCase(body)) {
                // campaign invalid
                VPVideoActivity.notifyCanceled(VideoAdListener.CANCEL_REASON_INVALID_AD);
                return;
            }

            VPVideoActivity.invoke(
                context,                                    // context
                placement,                                  // placement
                videoUrl,                                   // videoUrl
                videoWatchAsk,                              // videoWatchAsk
                contentSeq,                                 // contentSeq
                rotatedAngle);                              // rotatedAngle
        } catch (Exception e) {
            // Any exception while opening the video is reported, rather than thrown into the
            // network callback.
            ErrorReporter.report(e);
        }
    }

    /**
     * A failed request maps to the network-disconnected reason, which is kept distinct from an
     * invalid campaign.
     */
    @Override
    public void onFailure(RequestSource requestSource, HttpResponse response) {
        // campaign validation check failed
        VPVideoActivity.notifyCanceled(VideoAdListener.CANCEL_REASON_NETWORK_DISCONNECTED);
    }
}
