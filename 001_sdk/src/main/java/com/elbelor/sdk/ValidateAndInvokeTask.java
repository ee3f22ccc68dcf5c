/*
 * Runnable that holds every argument for VPVideoActivity._validateAndInvoke: the MRAID view,
 * context, placement, videoUrl, videoWatchAsk, contentSeq, rotation angle and listener. It passes
 * them unchanged when run, so the call can be deferred or handed to another thread.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.ui.view.MraidView;

final class ValidateAndInvokeTask implements Runnable {
    final MraidView mraidView;
    final Context context;
    final String placement;
    final String videoUrl;
    final String videoWatchAsk;
    final String contentSeq;
    final int rotatedAngle;
    final VideoAdListener videoAdListener;

    ValidateAndInvokeTask(MraidView mraidView, Context context, String placement, String videoUrl, String videoWatchAsk, String contentSeq, int rotatedAngle, VideoAdListener videoAdListener) {
        this.mraidView = mraidView;
        this.context = context;
        this.placement = placement;
        this.videoUrl = videoUrl;
        this.videoWatchAsk = videoWatchAsk;
        this.contentSeq = contentSeq;
        this.rotatedAngle = rotatedAngle;
        this.videoAdListener = videoAdListener;
    }

    @Override
    public void run() {
        VPVideoActivity._validateAndInvoke(mraidView, context, placement, videoUrl, videoWatchAsk, contentSeq, rotatedAngle, videoAdListener);
    }
}
