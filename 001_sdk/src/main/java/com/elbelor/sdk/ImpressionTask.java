/*
 * AsyncTask that runs Impression.prepareAd for one interstitial ad on a background thread,
 * returning no result and overriding no UI-thread step.
 */
package com.elbelor.sdk;

import android.os.AsyncTask;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;

class ImpressionTask extends AsyncTask {
    final Ad ad;
    final VPInterstitialActivity activity;

    ImpressionTask(VPInterstitialActivity context, Ad interstitialAd) {
        super();
        activity = context;
        ad = interstitialAd;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Impression.prepareAd(activity, ad);
        return null;
    }
}
