/*
 * Click listener that closes the native interstitial activity it was built with, by calling its
 * close method.
 */
package com.elbelor.sdk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final VPNativeInterstitialActivity activity;

    CloseClickListener(VPNativeInterstitialActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
