/*
 * Click listener that forwards a tap to the native interstitial activity's dontShow method and
 * does nothing more.
 */
package com.elbelor.sdk;

import android.view.View;

class DontShowClickListener implements View.OnClickListener {
    final VPNativeInterstitialActivity activity;

    DontShowClickListener(VPNativeInterstitialActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.dontShow();
    }
}
