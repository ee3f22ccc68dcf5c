/*
 * Click listener that forwards each tap on the interstitial content to the activity's clickContent
 * method.
 */
package com.elbelor.sdk;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final VPNativeInterstitialActivity activity;

    ContentClickListener(VPNativeInterstitialActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.clickContent();
    }
}
