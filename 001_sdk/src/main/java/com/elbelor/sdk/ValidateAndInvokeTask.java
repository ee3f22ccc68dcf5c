package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.ui.view.MraidView;

/**
 * All arguments are captured at construction. run() forwards them unchanged to the static
 * VPVideoActivity._validateAndInvoke.
 */
final class ValidateAndInvokeTask implements Runnable {
    final MraidView mraidView;
    final Context context;
    final String videoUrl;
    final String adId;
    final String placementId;
    final String token;
    final int closeDelay;
    final VideoAdListener videoAdListener;

    ValidateAndInvokeTask(MraidView mraidView, Context context, String videoUrl, String adId, String placementId, String token, int closeDelay, VideoAdListener videoAdListener) {
        this.mraidView = mraidView;
        this.context = context;
        this.videoUrl = videoUrl;
        this.adId = adId;
        this.placementId = placementId;
        this.token = token;
        this.closeDelay = closeDelay;
        this.videoAdListener = videoAdListener;
    }

    @Override
    public void run() {
        VPVideoActivity._validateAndInvoke(mraidView, context, videoUrl, adId, placementId, token, closeDelay, videoAdListener);
    }
}
