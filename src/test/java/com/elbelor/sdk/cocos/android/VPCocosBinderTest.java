/*
 * Plays a Cocos2d-x game's side of the SDK. Each test calls the static VPCocosBinder entry points
 * that the C++ code uses and waits for native callbacks, which ShadowVPCocosBinder records as text
 * lines in its calls list. startGame clears that list and builds a Cocos2dxActivity before each
 * test. initialize starts the SDK and waits for its listener, and startedAdPage builds the
 * interstitial the SDK started from the game, so a test can tap links in its ad page. The tests
 * cover interstitial caching, opening and rewards, the ending interstitial on back press, event
 * tracking, and session stop and start across pause and resume.
 */
package com.elbelor.sdk.cocos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;

import com.elbelor.example.ShadowVPCocosBinder;
import com.elbelor.sdk.AdTestCase;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.SdkTestCase;
import com.elbelor.sdk.VPInterstitialActivity;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.standin.AdRoutes;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The Cocos game's side: a Cocos2dxActivity, its C++ calls on VPCocosBinder, the native callbacks it gets. */
@Config(shadows = ShadowVPCocosBinder.class)
public class VPCocosBinderTest extends SdkTestCase {

    @Before
    public void startGame() {
        // calls is static and so shared by all tests, and options would carry one test's
        // interstitial settings into the next; both are reset first.
        ShadowVPCocosBinder.calls.clear();
        VPInterstitialActivity.options = null;
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    /**
     * Polls the recorded calls for one exact line; on timeout it rethrows with everything
     * recorded, so a mismatch in any argument shows up in the message.
     */
    void awaitCall(final String line) throws Exception {
        try {
            await(() -> ShadowVPCocosBinder.calls.contains(line));
        } catch (AssertionError e) {
            throw new AssertionError("no '" + line + "' in " + ShadowVPCocosBinder.calls);
        }
    }

    /** The ad page of the interstitial the SDK started from the game. */
    MraidView startedAdPage() throws Exception {
        final Intent[] started = new Intent[1];
        // The started intent is taken off the queue as it is polled, so it is stored on the spot.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        VPInterstitialActivity screen = Robolectric.buildActivity(VPInterstitialActivity.class, started[0]).setup().get();
        return AdTestCase.findMraidView(screen.getWindow().getDecorView());
    }

    void initialize() throws Exception {
        // The SDK finishes initialising later; waiting for its listener keeps later binder calls
        // from running before it exists.
        VPCocosBinder.initialize("client-1", "0123456789abcdef", "cocos2d-x", "3.17");
        await(() -> ElbeLor.getInstance().getListener() != null);
    }

    @Test
    public void interstitialAndRewardResultsReachTheNativeCallbacks() throws Exception {
        // The ad's contentSeq is kept because the purchase callback and the market link both carry
        // it.
        String seq = AdRoutes.of(server).addAd("stage_clear", "camp-1").contentSeq;
        initialize();
        assertEquals("Android cocos2d-x", ElbeLor.SDK_TYPE);

        VPCocosBinder.cacheInterstitial("stage_clear");
        // Caching reports back through onCachedInterstitial, and only after that does
        // hasCachedInterstitial have to be true.
        awaitCall("onCachedInterstitial stage_clear");
        assertTrue(VPCocosBinder.hasCachedInterstitial("stage_clear"));
        VPCocosBinder.openInterstitial("stage_clear");
        awaitCall("onReadyToOpenInterstitial stage_clear");

        // the ad page's links: the rewards reach the game as a JSON array
        MraidView page = startedAdPage();
        AdTestCase.tap(page, "reward");
        // Rewards reach the game as a JSON array of name and quantity objects, here gem 10 and
        // coin 500.
        awaitCall("onRequestedReward stage_clear [{\"name\":\"gem\",\"quantity\":10},{\"name\":\"coin\",\"quantity\":500}]");
        AdTestCase.tap(page, "inAppPurchase");
        // The purchase line ends with the campaign and the ad's contentSeq.
        awaitCall("onRequestedPurchase stage_clear Gem pack gem_pack 3 camp-1 " + seq);
        // the device has a store app that opens the ad's market:// link
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // The shadow package manager resolves an intent only to an activity it knows whose filter
        // matches, so the store activity is added and then given the ACTION_VIEW, DEFAULT, market
        // filter.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, market);
        AdTestCase.tap(page, "open");
        // The ad's link has its contentSeq appended after the package name.
        awaitCall("onRequestedOpen stage_clear market://details?id=com.example.game" + seq);
        AdTestCase.tap(page, "close");
        awaitCall("onClosedInterstitial stage_clear");

        VPCocosBinder.cacheInterstitial("no_ads_here");
        // The failure callback carries a reason after the placement, so only the prefix is
        // matched.
        await(() -> ShadowVPCocosBinder.calls.stream().anyMatch(c -> c.startsWith("onFailedToCacheInterstitial no_ads_here ")));
    }

    @Test
    public void backPressReachesTheGameWhetherTheEndingInterstitialIsThereOrNot() throws Exception {
        // Set before initialize, so the SDK sees the flag when it starts.
        metaData().putBoolean("com.elbelor.sdk.ad.manual_close_after_ending_interstitial_not_found", true);
        initialize();
        VPCocosBinder.onBackPressed();
        awaitCall("onEndingInterstitialNotFound");
        // the manifest says the game closes itself after no ending interstitial was found
        assertFalse(activity.isFinishing());

        // An ad under VP_ENDING_INTERSTITIAL is cached, so the second back press opens that
        // interstitial instead of reporting it missing.
        AdRoutes.of(server).addAd(ElbeLor.VP_ENDING_INTERSTITIAL, "camp-e");
        VPCocosBinder.cacheEndingInterstitial();
        awaitCall("onCachedInterstitial " + ElbeLor.VP_ENDING_INTERSTITIAL);
        VPCocosBinder.onBackPressed();
        // Tapping the page's customAction link leads to the closing callback.
        AdTestCase.tap(startedAdPage(), "customAction");
        awaitCall("onAppClosingAfterEndingInterstitial");
        // without the manifest's manual_close_after_seeing_ending_interstitial the SDK closes the game after the ad's delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trackingAndUserInfoReachTheEventServer() throws Exception {
        initialize();
        VPCocosBinder.setUserId("cocos-user");
        VPCocosBinder.setUserLevel(5);
        VPCocosBinder.trackEvent("stage", "clear", "stage-3", 3);
        // Arguments: purchase name, amount, currency, order id, product id, campaign and content
        // id.
        VPCocosBinder.trackPurchaseEvent("gems", 1200, "KRW", "order-9", "gem_pack", "camp-1", "content-1");

        // Events are named u_ plus the action or purchase name: "clear" becomes u_clear and "gems"
        // becomes u_gems.
        JSONObject clear = awaitEvents("u_clear", 1).get(0);
        assertEquals("stage-3", clear.getString("eventLabel"));
        JSONObject gems = awaitEvents("u_gems", 1).get(0);
        assertEquals(1200, gems.getDouble("revenueAmount"), 0);
        assertEquals("content-1", gems.getString("dspContentId"));
        // The level goes out as "5.0", so it is sent as floating-point text.
        await(() -> server.events("ping").stream().anyMatch(p -> p.optString("userInfo_userId").equals("cocos-user") && p.optString("userInfo_level").equals("5.0")));
    }

    @Test
    public void screenOffPauseStopsTheSessionOnceAndResumeStartsItAgain() throws Exception {
        // With a zero stop delay the stop timer fires within the idled second.
        metaData().putInt("com.elbelor.sdk.OnStopDelay", 0);
        initialize();
        VPCocosBinder.onStart(activity);
        awaitEvents("session_start", 1);

        // A non-interactive screen makes the pause count as a session stop once the timer runs.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        VPCocosBinder.onPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitEvents("session_stop", 1);
        // the system's own onStop after the timer sends no second stop
        VPCocosBinder.onStop(activity);
        VPCocosBinder.onResume(activity);
        awaitEvents("session_start", 2);
        // After resume only the one stop from the pause timer exists, while starts reach two.
        assertEquals(1, server.events("session_stop").size());
    }
}
