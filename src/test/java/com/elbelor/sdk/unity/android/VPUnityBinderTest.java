/*
 * Plays the Unity game's side of the SDK. Each test builds a fresh VPUnityBinder through its
 * declared no-argument constructor, installs it as VPUnityBinder.gInstance, and runs a
 * VPUnityActivity. It calls the binder as the C# script would and reads back the UnitySendMessage
 * calls recorded by UnityPlayer.messages(). seen marks how many messages existed before the test,
 * so nativeEvents returns only this test's HandleNativeEvent JSON for ElbeLorManager, and the
 * await helpers poll that list by handlerKey or banner key. Server effects are checked through the
 * test server's events, push tokens and received requests, after AdRoutes and OfferwallRoutes set
 * up ads and offerwall credit.
 */
package com.elbelor.sdk.unity.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.elbelor.sdk.AdTestCase;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.SdkTestCase;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.VPInterstitialActivity;
import com.elbelor.sdk.VPVideoActivity;
import com.elbelor.sdk.offerwall.core.OfferwallCore;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDKActivity;
import com.elbelor.standin.AdRoutes;
import com.elbelor.standin.OfferwallRoutes;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Unity's side: a VPUnityActivity, the C# script's calls on VPUnityBinder, its UnitySendMessage calls. */
public class VPUnityBinderTest extends SdkTestCase {
    VPUnityBinder binder;
    ActivityController<VPUnityActivity> game;
    /**
     * The recorded message list is not cleared between tests, so nativeEvents starts reading at
     * this index.
     */
    int seen;

    @Before
    public void startGame() throws Exception {
        // Reflection gives each test a new binder instead of one left by an earlier test, and
        // assigning gInstance makes code that reads it use this binder.
        Constructor<VPUnityBinder> c = VPUnityBinder.class.getDeclaredConstructor();
        c.setAccessible(true);
        binder = VPUnityBinder.gInstance = c.newInstance();
        seen = UnityPlayer.messages().size();
        // The static interstitial options are cleared so a value from an earlier test does not
        // carry over.
        VPInterstitialActivity.options = null;
        // setup() takes the game through create, start and resume. The activity then becomes the
        // test case's activity for shadows and key events.
        game = Robolectric.buildActivity(VPUnityActivity.class).setup();
        activity = game.get();
    }

    /** The HandleNativeEvent messages sent to ElbeLorManager since the test started. */
    List<JSONObject> nativeEvents() throws Exception {
        List<JSONObject> events = new ArrayList<JSONObject>();
        List<UnityPlayer.Message> all = UnityPlayer.messages();
        // Only messages after seen are read, and each match's payload is parsed as JSON.
        for (UnityPlayer.Message m : all.subList(seen, all.size())) {
            if (m.gameObject.equals("ElbeLorManager") && m.method.equals("HandleNativeEvent")) {
                events.add(new JSONObject(m.message));
            }
        }
        return events;
    }

    /**
     * Polls until some event has the given handlerKey and returns the last match from the latest
     * scan. A timeout is rethrown as an AssertionError listing every event seen, which shows what
     * arrived instead.
     */
    JSONObject awaitNativeEvent(final String handlerKey) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        try {
            await(() -> {
                for (JSONObject e : nativeEvents()) {
                    if (e.getString("handlerKey").equals(handlerKey)) {
                        found[0] = e;
                    }
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + handlerKey + " in " + nativeEvents());
        }
        return found[0];
    }

    /**
     * Matches on the key field, which the banner replies carry as the container id passed to
     * requestBannerAd. The last match wins.
     */
    JSONObject bannerResponse(final String key) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject e : nativeEvents()) {
                found[0] = key.equals(e.optString("key")) ? e : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen the SDK started. */
    Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, and each poll
        // consumes one queued start.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    void installPlayServices() {
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    /**
     * A non-null ElbeLor.getClientId tells that the binder's init has run.
     */
    void initFromUnity() throws Exception {
        binder.init("client-1", "0123456789abcdef", "Unity", "2.1.0");
        await(() -> com.elbelor.sdk.ElbeLor.getClientId() != null);
    }

    @Test
    public void lifecycleInitUserInfoAndTrackingReachTheEventServer() throws Exception {
        // With OnStopDelay 0 in meta-data, session_stop is awaited right after the game stops.
        metaData().putInt("com.elbelor.sdk.OnStopDelay", 0);
        initFromUnity();
        binder.setUserInfo("userId=unity-user&serverId=server-1");
        binder.setUserLevel(9);
        // The level passed as the int 9 reaches the ping as the string 9.0, alongside the userId
        // from the query-string user info.
        await(() -> {
            for (JSONObject ping : server.events("ping")) {
                if (ping.optString("userInfo_userId").equals("unity-user") && ping.optString("userInfo_level").equals("9.0")) {
                    return true;
                }
            }
            return false;
        });
        // The game's pause and stop should end the session, and restart and resume should start a
        // new one, as the awaited events show.
        game.pause().stop();
        awaitEvents("session_stop", 1);
        game.restart().resume();
        awaitEvents("session_start", 1);

        binder.trackEvent("tutorial");
        binder.trackEventDouble("boss", 12.5);
        // Category stage, action clear, label stage-3, value 3. The event name u_clear comes from
        // the action.
        binder.trackEventDouble("stage", "clear", "stage-3", 3);
        binder.trackEventDict("shop", "item=sword&price=300");
        // The event name u_buy comes from the second argument. The amount 1200, KRW, gem_pack and
        // camp-1 reach the event as revenueAmount, currency, productId and dspCampaignId.
        binder.trackPurchaseEvent("iap", "buy", "gems", 1200, "KRW", "order-9", "gem_pack", "camp-1", "content-1");

        assertEquals("12.5", awaitEvents("u_boss", 1).get(0).optString("eventValue"));
        assertEquals("sword", awaitEvents("u_shop", 1).get(0).getJSONObject("eventValues").getString("item"));
        JSONObject stage = awaitEvents("u_clear", 1).get(0);
        assertEquals("stage", stage.optString("eventCategory"));
        assertEquals("stage-3", stage.optString("eventLabel"));
        awaitEvents("u_tutorial", 1);
        JSONObject purchase = awaitEvents("u_buy", 1).get(0);
        assertEquals(1200, purchase.getDouble("revenueAmount"), 0);
        assertEquals("KRW", purchase.getString("currency"));
        assertEquals("gem_pack", purchase.getString("productId"));
        assertEquals("camp-1", purchase.getString("dspCampaignId"));
    }

    @Test
    public void interstitialResultsReachUnityAndBackPressAsksUnityFirst() throws Exception {
        // The server has an ad for stage_clear only, so caching no_ads_here later fails with a
        // non-empty error.
        AdRoutes.of(server).addAd("stage_clear", "camp-1");
        initFromUnity();

        binder.cacheInterstitial("stage_clear");
        assertEquals("stage_clear", awaitNativeEvent("OnCacheInterstitial").getString("placement"));
        assertTrue(binder.hasCachedInterstitial("stage_clear"));

        binder.openInterstitial("stage_clear");
        awaitNativeEvent("OnOpenInterstitial");
        // the interstitial waits for the game to let it show
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // openInterstitial alone starts nothing. Idling the main looper before each check lets any
        // posted start happen, so the first null shows the interstitial waits for
        // continueOpeningInterstitial.
        binder.continueOpeningInterstitial();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("com.elbelor.sdk.VPInterstitialActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        binder.cacheInterstitial("no_ads_here");
        JSONObject failed = awaitNativeEvent("OnFailToCacheInterstitial");
        assertEquals("no_ads_here", failed.getString("placement"));
        assertFalse(failed.getString("error").isEmpty());
    }

    @Test
    public void backPressGoesToUnityThenToTheEndingInterstitial() throws Exception {
        // These meta-data flags route the back key to Unity first and leave closing to the game
        // when no ending interstitial is found.
        metaData().putBoolean(VPUnityBinder.CONFIG_KEY_OVERRIDE_ON_BACK_PRESSED, true);
        metaData().putBoolean("com.elbelor.sdk.ad.manual_close_after_ending_interstitial_not_found", true);
        initFromUnity();

        // onKeyDown consumes the back key and only sends OnBackPressed. The activity keeps running
        // until Unity calls continueOnBackPressed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        awaitNativeEvent("OnBackPressed");
        assertFalse(activity.isFinishing());

        binder.continueOnBackPressed();
        awaitNativeEvent("OnEndingInterstitialNotFound");
        // the manifest says the game closes itself after no ending interstitial was found
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pushRegistrationGoesToTheServerAndGcmReceiverHearsIt() throws Exception {
        // Play services must be present before initGCM, as PushTest shows, or no token is
        // registered.
        installPlayServices();
        initFromUnity();

        binder.initGCM("sender-1");
        await(() -> server.pushTokens().size() == 1);
        // The registration callback reaches Unity as a message whose string form contains
        // GCMReceiver.OnRegistered().
        await(() -> UnityPlayer.messages().subList(seen, UnityPlayer.messages().size()).toString().contains("GCMReceiver.OnRegistered()"));
        binder.unregisterPushToken();
        await(() -> server.pushTokens().isEmpty());
        binder.registerPushToken("token-7");
        await(() -> server.pushTokens().containsValue("token-7"));
        binder.setPushEnable(false);
        assertFalse(binder.isPushEnabled());
        // PushManager's listener is static and is cleared so it does not reach later tests.
        com.elbelor.sdk.push.PushManager.setListener(null);
    }

    @Test
    public void offerwallResultsReachUnityWithTheServersValues() throws Exception {
        // Points the offerwall at the test server and resets both offerwall singletons. The device
        // id and Play services package are set up before init.
        metaData().putString("com.elbelor.sdk.offerwall.ServerUrl", server.url());
        OfferwallCore.getInstance().reset();
        InnovalueSDK.getInstance().clearInstance();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        installPlayServices();
        OfferwallRoutes offers = OfferwallRoutes.of(server);
        // Credits 300 points on the server under the key user-1/client-1, the balance OnGetPoint
        // later reports.
        offers.credit("user-1/client-1", "Shop", 300);
        initFromUnity();

        // initOfferwall and openOfferwall reach the innoclick wrapper
        binder.initOfferwall("user-1");
        awaitNativeEvent("OnOfferwallInited");
        binder.openOfferwall();
        // The started intent is built into InnovalueSDKActivity. Back and destroy close it, after
        // which Unity hears OnOfferwallClosed with val 0.
        ActivityController<InnovalueSDKActivity> wall = Robolectric.buildActivity(InnovalueSDKActivity.class, awaitStarted()).setup();
        // The list page request's pid is the user id passed to initOfferwall.
        assertEquals("user-1", server.received("/offerwall/list.html").get(0).params.get("pid"));
        wall.get().onBackPressed();
        wall.pause().stop().destroy();
        assertEquals(0, awaitNativeEvent("OnOfferwallClosed").getInt("val"));

        // the CPA and point calls reach the offerwall that Unity initialized
        binder.appExecute();
        awaitEvents("u_app_execute", 1);
        binder.getPoint();
        assertEquals(300, awaitNativeEvent("OnGetPoint").getInt("point"));
        binder.usePoint(120);
        JSONObject used = awaitNativeEvent("OnUsePoint");
        // Using 120 of the 300 points leaves 180, reported with msg ok.
        assertEquals(180, used.getInt("point"));
        assertEquals("ok", used.getString("msg"));
        binder.joinComplete();
        binder.missionComplete();
        awaitEvents("u_join_complete", 1);
        awaitEvents("u_mission_complete", 1);
    }

    @Test
    public void bannerIsRequestedAttachedAndDetachedByItsKey() throws Exception {
        AdRoutes.of(server).addAd("main_banner", "camp-b");
        initFromUnity();

        // The placement info is JSON. The ad request carries the placement and placementHeight 50
        // from it, and the reply for container banner-1 lists one item, index 0.
        binder.requestBannerAd("main_banner", "{\"placementWidth\":320,\"placementHeight\":50}", "banner-1");
        JSONObject response = bannerResponse("banner-1");
        assertEquals("OnBannerResponse", response.getString("handlerKey"));
        assertEquals("[0]", response.getJSONArray("items").toString());
        assertTrue(server.received("/mimp").stream().anyMatch(r -> "main_banner".equals(r.params.get("placement")) && "50".equals(r.params.get("placementHeight"))));

        // An item is addressed by the containerId and itemId from the reply. Align 1 puts the
        // banner at the bottom, centred horizontally, as the gravity check shows.
        String item = "{\"containerId\":\"banner-1\",\"itemId\":0}";
        binder.attachBannerView(item, "{\"align\":1,\"padding\":{\"left\":0,\"top\":0,\"right\":0,\"bottom\":8}}");
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The attached banner is the last child added to the content frame.
        VPAdView banner = (VPAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        binder.detachBannerView(item, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Detaching removes the banner from its parent.
        assertEquals(null, banner.getParent());

        // no live ad: code 1; info that is not JSON: code 99
        binder.requestBannerAd("side_banner", "{\"placementWidth\":320,\"placementHeight\":100}", "banner-2");
        binder.requestBannerAd("side_banner", "320x100", "banner-3");
        assertEquals(1, bannerResponse("banner-2").getInt("code"));
        assertEquals(99, bannerResponse("banner-3").getInt("code"));
    }

    @Test
    public void videoFromTheAdPageOpensAtOnceAndItsInterstitialClosesWhenUnityContinues() throws Exception {
        AdRoutes.of(server).addAd("video_reward", "camp-v");
        initFromUnity();
        binder.openInterstitial("video_reward");
        awaitNativeEvent("OnOpenInterstitial");
        binder.continueOpeningInterstitial();
        // The interstitial is built from the intent the SDK started once Unity continued the
        // opening.
        VPInterstitialActivity interstitial = Robolectric.buildActivity(VPInterstitialActivity.class, awaitStarted()).setup().get();

        // the binder lets the video open without asking Unity
        AdTestCase.tap(AdTestCase.findMraidView(interstitial.getWindow().getDecorView()), "openVideo");
        Intent started = awaitStarted();
        // Registers media info with a 5000 ms duration and no preparation delay for the video URL.
        // Idling 1000 ms then lets playback start before the back press.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(started.getStringExtra("videoUrl")), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VPVideoActivity video = Robolectric.buildActivity(VPVideoActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // left early: Unity hears it, and the interstitial stays until Unity continues the closing
        video.onBackPressed();
        assertEquals("video_reward", awaitNativeEvent("OnVideoAborted").getString("placement"));
        assertFalse(interstitial.isFinishing());
        binder.continueClosingVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // Only continueClosingVideo finishes the interstitial.
        assertTrue(interstitial.isFinishing());
    }
}
