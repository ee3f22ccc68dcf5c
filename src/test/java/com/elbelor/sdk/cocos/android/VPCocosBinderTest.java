package com.elbelor.sdk.cocos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.elbelor.example.ShadowVPCocosBinder;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.SdkTestCase;
import com.elbelor.sdk.VPReward;
import com.elbelor.standin.AdRoutes;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** The Cocos game's side: a Cocos2dxActivity, its C++ calls on VPCocosBinder, the native callbacks it gets. */
@Config(shadows = ShadowVPCocosBinder.class)
public class VPCocosBinderTest extends SdkTestCase {

    @Before
    public void startGame() {
        ShadowVPCocosBinder.calls.clear();
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    void awaitCall(final String line) throws Exception {
        try {
            await(() -> ShadowVPCocosBinder.calls.contains(line));
        } catch (AssertionError e) {
            throw new AssertionError("no '" + line + "' in " + ShadowVPCocosBinder.calls);
        }
    }

    void initialize() throws Exception {
        VPCocosBinder.initialize("client-1", "0123456789abcdef", "cocos2d-x", "3.17");
        await(() -> ElbeLor.getInstance().getListener() != null);
    }

    @Test
    public void interstitialAndRewardResultsReachTheNativeCallbacks() throws Exception {
        AdRoutes.of(server).addAd("stage_clear", "camp-1");
        initialize();
        assertEquals("Android cocos2d-x", ElbeLor.SDK_TYPE);

        VPCocosBinder.cacheInterstitial("stage_clear");
        awaitCall("onCachedInterstitial stage_clear");
        assertTrue(VPCocosBinder.hasCachedInterstitial("stage_clear"));
        VPCocosBinder.openInterstitial("stage_clear");
        awaitCall("onReadyToOpenInterstitial stage_clear");
        VPCocosBinder.cacheInterstitial("no_ads_here");
        await(() -> ShadowVPCocosBinder.calls.stream().anyMatch(c -> c.startsWith("onFailedToCacheInterstitial no_ads_here ")));

        // the rewards an ad grants reach the game as a JSON array
        ArrayList<VPReward> rewards = new ArrayList<VPReward>();
        rewards.add(new VPReward(VPReward.RewardType.Unknown, "gold", 100, "camp-1"));
        ElbeLor.getInstance().getListener().onRequestedReward(ElbeLor.getInstance(), "stage_clear", rewards);
        awaitCall("onRequestedReward stage_clear [{\"name\":\"gold\",\"quantity\":100}]");
    }

    @Test
    public void trackingAndUserInfoReachTheEventServer() throws Exception {
        initialize();
        VPCocosBinder.setUserId("cocos-user");
        VPCocosBinder.setUserLevel(5);
        VPCocosBinder.trackEvent("stage", "clear", "stage-3", 3);
        VPCocosBinder.trackPurchaseEvent("gems", 1200, "KRW", "order-9", "gem_pack", "camp-1", "content-1");

        JSONObject clear = awaitEvents("u_clear", 1).get(0);
        assertEquals("stage-3", clear.getString("eventLabel"));
        JSONObject gems = awaitEvents("u_gems", 1).get(0);
        assertEquals(1200, gems.getDouble("revenueAmount"), 0);
        assertEquals("content-1", gems.getString("dspContentId"));
        await(() -> server.events("ping").stream().anyMatch(p -> p.optString("userInfo_userId").equals("cocos-user") && p.optString("userInfo_level").equals("5.0")));
    }

    @Test
    public void screenOffPauseStopsTheSessionOnceAndResumeStartsItAgain() throws Exception {
        metaData().putInt("com.elbelor.sdk.OnStopDelay", 0);
        initialize();
        VPCocosBinder.onStart(activity);
        awaitEvents("session_start", 1);

        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        VPCocosBinder.onPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitEvents("session_stop", 1);
        // the system's own onStop after the timer sends no second stop
        VPCocosBinder.onStop(activity);
        VPCocosBinder.onResume(activity);
        awaitEvents("session_start", 2);
        assertEquals(1, server.events("session_stop").size());
    }
}
