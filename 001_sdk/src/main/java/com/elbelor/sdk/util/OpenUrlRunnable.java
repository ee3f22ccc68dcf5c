/*
 * Runnable holding a URL and its fallback so that UrlOpener.openUrlDelayed can post the
 * openUrlWithFallback call to the main thread's Handler.
 */
package com.elbelor.sdk.util;

import android.content.Context;

final class OpenUrlRunnable implements Runnable {

    final Context context;
    final String url;
    final String fallbackUrl;

    OpenUrlRunnable(Context context, String url, String fallbackUrl) {
        this.context = context;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void run() {
        UrlOpener.openUrlWithFallback(context, url, fallbackUrl);
    }
}
