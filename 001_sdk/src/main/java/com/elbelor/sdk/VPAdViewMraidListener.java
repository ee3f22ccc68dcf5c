/*
 * Bridges MRAID view events to an ad view. Block changes are saved to preferences, and close
 * notifies the view's listener if one is set. Show makes the view visible, sets loaded, runs its
 * pending tasks and only then notifies the listener.
 */
package com.elbelor.sdk;

import android.view.View;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.Logger;

class VPAdViewMraidListener implements MraidView.MraidViewListener {
    final VPAdView adView;

    VPAdViewMraidListener(VPAdView view) {
        super();
        adView = view;
    }

    @Override
    public void onBlockChanged(Target target, String adId, boolean isBlock, String untilDate) {
        SdkPreferences.saveBlockSetting(target.toString(), adId, isBlock, untilDate);
    }

    @Override
    public void onCloseStatus() {
        if (null != adView.adViewListener) {
            adView.adViewListener.onClosed();
        }
    }

    @Override
    public void onShowStatus() {
        Logger.debug(VPAdView.TAG, "setVisibility VISIBLE");
        adView.setVisibility(View.VISIBLE);
        adView.loaded = true;
        adView.executePendingTasks();
        if (null != adView.adViewListener) {
            adView.adViewListener.onLoaded();
        }
    }
}
