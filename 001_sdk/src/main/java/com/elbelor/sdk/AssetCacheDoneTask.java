/*
 * Runnable run when asset caching ends: it logs, then has the view turn its current ad into HTML
 * and load it into its WebView.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.util.Logger;

class AssetCacheDoneTask implements Runnable {
    final VPAdView view;

    AssetCacheDoneTask(VPAdView adView) {
        view = adView;
    }

    @Override
    public void run() {
        Logger.debug(VPAdView.TAG, "caching assets done.");
        view.convertAdToHtmlAndLoadToWebView(view.ad);
    }
}
