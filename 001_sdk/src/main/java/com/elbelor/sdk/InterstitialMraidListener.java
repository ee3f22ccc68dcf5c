/*
 * Bridges MRAID view status events to the interstitial activity. Show makes the content layout
 * visible, and close runs the activity's executeClose. A block change is saved to preferences,
 * keyed by the target's string form and the campaign id. Each event is also logged at verbose
 * level.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.Logger;

class InterstitialMraidListener implements MraidView.MraidViewListener {
    final VPInterstitialActivity activity;

    InterstitialMraidListener(VPInterstitialActivity context) {
        super();
        activity = context;
    }

    @Override
    public void onShowStatus() {
        Logger.verbose("VPInterstitialActivity", "onShowStatus ");
        activity.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCloseStatus() {
        Logger.verbose("VPInterstitialActivity", "onCloseStatus ");
        activity.executeClose();
    }

    @Override
    public void onBlockChanged(Target target, String campaignId, boolean isBlock, String untilDate) {
        Logger.verbose("VPInterstitialActivity", "onBlockChanged ");
        SdkPreferences.saveBlockSetting(target.toString(), campaignId, isBlock, untilDate);
    }
}
