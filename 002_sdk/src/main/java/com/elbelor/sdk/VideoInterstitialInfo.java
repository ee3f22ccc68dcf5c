/*
 * Mutable holder of the settings and collaborators for one video interstitial, exposed as public
 * fields with no logic. Listeners, the source context and the MraidView are held through weak
 * references, so this holder does not keep them reachable, while the player view is held directly.
 * By default it closes on completion but not on abort or cancel.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.ad.vast.LinearAd;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.ui.view.PlayerView;

import java.lang.ref.WeakReference;

public class VideoInterstitialInfo {
    public String placement;
    public LinearAd linearAd;
    public String contentSeq;
    public String videoWatchAsk;
    public String videoUrl;
    public String vastAdId;
    public String vastErrorUri;
    public boolean isDownload = false;

    public boolean rotationLocked;
    public int rotatedAngle = 0;

    public int skipAfter = 0;
    public boolean blockPause;
    public boolean blockBackKey;

    public int rewardAmount = 0;
    public String rewardName;
    public boolean startMuted;
    public boolean closeOnComplete = true;
    public boolean closeOnAbort = false;
    public boolean closeOnCancel = false;
    public WeakReference<VPAdView.VideoListener> videoDisplayListenerRef;
    public WeakReference<Context> contextFromRef;
    public PlayerView playerView;
    public WeakReference<MraidView> mraidViewRef;
    public WeakReference<VideoAdListener> videoAdListenerRef;
    public String landingUrl;
}
