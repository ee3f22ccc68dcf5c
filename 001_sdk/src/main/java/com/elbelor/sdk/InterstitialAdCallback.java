/*
 * Handles the response to a request about one interstitial ad. A body of "true", in any letter
 * case, starts asynchronous asset caching for that ad. Any other body, an unreadable body or a
 * failed request removes the ad from the activity's ad list instead.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.network.HttpResponse;
import com.elbelor.sdk.network.RequestSource;
import com.elbelor.sdk.network.SuccessFailureListener;

import java.io.IOException;

class InterstitialAdCallback extends SuccessFailureListener {
    final VPInterstitialActivity activity;
    final Ad ad;

    InterstitialAdCallback(VPInterstitialActivity context, Ad interstitialAd) {
        super();
        activity = context;
        ad = interstitialAd;
    }

    @Override
    public void onSuccess(RequestSource requestSource, HttpResponse response) {
        try {
            String body = response.getBodyAsString();
            if ("true".equalsIgnoreCase(body)) {
                activity.cacheAssetsAsync(ad);
            } else {
                activity.adList.remove(ad);
            }
        } catch (IOException e) {
            activity.adList.remove(ad);
        }
    }

    @Override
    public void onFailure(RequestSource requestSource, HttpResponse response) {
        activity.adList.remove(ad);
    }
}
