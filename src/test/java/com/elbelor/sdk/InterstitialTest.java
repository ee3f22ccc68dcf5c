/*
 * Exercises the SDK's own interstitials end to end against the test server. It covers caching and
 * opening a placement, the page's actions, the native variant, the reasons for failure, the
 * minimum interval between opens, the before-ready handler and cancelAllInterstitials. Each test
 * registers ads on the server, inits with a listener, and calls the SDK. Results are read from the
 * listener's lines, such as "cached x" or "open failed x: reason", from the server's received
 * requests, and from the activities started.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.standin.AdRoutes;
import com.elbelor.standin.StandInServer;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InterstitialTest extends AdTestCase {

    @Test
    public void cachedInterstitialOpensFromTheCacheAndReportsTheAdsRequests() throws Exception {
        AdRoutes.LiveAd ad = ads.addAd("stage_clear", "camp-1");
        ElbeLor vp = initWithListener();

        vp.cacheInterstitial(activity, "stage_clear");
        awaitHeard("cached stage_clear");
        assertTrue(vp.hasCachedInterstitial("stage_clear"));

        vp.openInterstitial(activity, "stage_clear");
        VPInterstitialActivity screen = awaitStarted(VPInterstitialActivity.class);
        assertTrue(listener.has("ready stage_clear"));
        assertFalse(vp.hasCachedInterstitial("stage_clear"));
        // Opening a cached ad first checks it against the server once, through the validate route
        // named by the ad's contentSeq.
        assertEquals(1, server.received("/aim-api/liveAdList/validate/" + ad.contentSeq).size());

        // the page shows the cached copy of the ad's image
        MraidView view = findMraidView(screen.getWindow().getDecorView());
        // The page holds two images. The second one's src must be a file: URL that points at an
        // existing cached file.
        Matcher image = Pattern.compile("<img src=\"([^\"]+)\"><img src=\"([^\"]+)\">").matcher(html(view));
        assertTrue(image.find());
        assertTrue(image.group(2).startsWith("file:"));
        assertTrue(new File(new URI(image.group(2))).isFile());
        // The content stays invisible until the page reports that it has finished. The callback is
        // invoked directly here with a null URL.
        assertEquals(View.INVISIBLE, screen.contentLayout.getVisibility());
        view.client.onPageFinished(view, null);
        assertEquals(View.VISIBLE, screen.contentLayout.getVisibility());

        // Each tap fires one of the page's actions. The listener line shows what the SDK passed
        // on, such as the reward amounts or the product, quantity, campaign and contentSeq of a
        // purchase.
        tap(view, "reward");
        assertTrue(listener.has("reward stage_clear gem=10 coin=500"));
        tap(view, "inAppPurchase");
        assertTrue(listener.has("purchase stage_clear gem_pack x3 camp-1 " + ad.contentSeq));
        tap(view, "close");
        awaitHeard("closed stage_clear");
        assertTrue(screen.isFinishing());
        // Waits for two campaign events before the test ends.
        awaitEvents("campaign", 2);
    }

    @Test
    public void nativeInterstitialShowsTheCachedImageAndItsDontShowButtonBlocksTheAd() throws Exception {
        ads.addNativeAd("shop", "camp-2");
        ElbeLor vp = initWithListener();
        vp.cacheInterstitial(activity, "shop");
        awaitHeard("cached shop");

        vp.openInterstitial(activity, "shop");
        final VPNativeInterstitialActivity screen = awaitStarted(VPNativeInterstitialActivity.class);
        // The native screen loads its image bitmap asynchronously, so the test waits for it.
        await(() -> screen.imageBitmap != null);
        assertTrue(listener.has("ready shop"));
        // Buttons are found by their visible label, as a user would see them.
        Button dontShow = findButton(screen.getWindow().getDecorView(), "Not today");
        assertTrue(findButton(screen.getWindow().getDecorView(), "Close") != null);

        dontShow.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(listener.has("closed shop"));
        // the content is blocked for a day: the server's next answer holds nothing to show
        ElbeLor.setInterstitialMinimumInterval(0);
        vp.openInterstitial(activity, "shop");
        awaitHeard("open failed shop: No Interstitial");
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals label, in
     * child order. Returns null when none matches. contentEquals is used because getText returns a
     * CharSequence.
     */
    static Button findButton(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cacheAndOpenReportWhyTheyFail() throws Exception {
        AdRoutes.LiveAd ad = ads.addAd("daily", "camp-3");
        ElbeLor vp = initWithListener();

        // A placement with no ad on the server fails to cache with "No Interstitial" and leaves
        // nothing cached.
        vp.cacheInterstitial(activity, "nothing_here");
        awaitHeard("cache failed nothing_here: No Interstitial");
        assertFalse(vp.hasCachedInterstitial("nothing_here"));

        // the cached ad has ended on the server by the time it is opened
        vp.cacheInterstitial(activity, "daily");
        awaitHeard("cached daily");
        // The ad ends on the server after it is cached. The check at open then fails, and no
        // activity is started.
        ads.expire(ad);
        vp.openInterstitial(activity, "daily");
        awaitHeard("open failed daily: Cached Interstitial has expired");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAdAnswerWithAContentEncodingIsReadInItsCharset() throws Exception {
        ads.addAd("daily", "camp-3");
        // Wraps the normal /mimp answer and adds a Content-Encoding header of "identity". Caching
        // must still succeed with the header present.
        server.route("/mimp", params -> {
            StandInServer.Reply reply = ads.mimp(params);
            reply.headers.put("Content-Encoding", "identity");
            return reply;
        });
        ElbeLor vp = initWithListener();

        vp.cacheInterstitial(activity, "daily");
        awaitHeard("cached daily");
    }

    @Test
    public void openingAgainTooSoonAfterACloseIsRefused() throws Exception {
        ads.addAd("level_up", "camp-4");
        ElbeLor vp = initWithListener();
        // One minute must pass between opens of the same placement.
        ElbeLor.setInterstitialMinimumInterval(60000);

        // no cached ad: the placement is asked of the server and opened at once
        vp.setInterstitialPlacement(activity, "level_up");
        VPInterstitialActivity screen = awaitStarted(VPInterstitialActivity.class);
        // Backing out of the screen counts as a close.
        screen.onBackPressed();
        assertTrue(listener.has("closed level_up"));

        vp.setInterstitialPlacement(activity, "level_up");
        awaitHeard("open failed level_up: Requesting ads with same placement too soon");
        // Only one /mimp request was made for level_up, so the second call was refused before
        // asking the server.
        assertEquals(1, mimpRequests("level_up"));
    }

    @Test
    public void beforeOnReadyHandlerHoldsTheOpenUntilItContinuesOrCancels() throws Exception {
        ads.addAd("a", "camp-5");
        ads.addAd("b", "camp-6");
        ElbeLor vp = initWithListener();
        // Records every placement the handler was called with; the handler itself holds the open
        // and does nothing else.
        final List<String> held = Collections.synchronizedList(new ArrayList<String>());
        ElbeLor.BeforeOnReadyHandler handler = new ElbeLor.BeforeOnReadyHandler() {
            @Override
            public void beforeOnReady(android.app.Activity activity, String placement) {
                held.add(placement);
            }
        };
        vp.setBeforeOnReadyHandler(handler);

        vp.openInterstitial(activity, "a");
        await(() -> held.contains("a"));
        // While the handler holds the open, the listener hears no ready and no screen is started.
        assertFalse(listener.has("ready a"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // continueOpeningInterstitial releases the held open. The ready line is heard before the
        // screen starts.
        handler.continueOpeningInterstitial();
        assertTrue(listener.has("ready a"));
        awaitStarted(VPInterstitialActivity.class);

        vp.openInterstitial(activity, "b");
        await(() -> held.contains("b"));
        // Cancelling reports its own failure reason, and ready is never heard.
        handler.cancelOpeningInterstitial();
        assertTrue(listener.has("open failed b: Canceled by BeforeOnReadyHandler"));
        assertFalse(listener.has("ready b"));
    }

    @Test
    public void cancelAllInterstitialsDropsAnOpenRequestedRightAfterIt() throws Exception {
        AdRoutes.LiveAd ad = ads.addAd("a", "camp-7");
        ElbeLor vp = initWithListener();
        // Cancels before the open is requested; the open that follows is still fetched but then
        // dropped.
        vp.cancelAllInterstitials();
        vp.openInterstitial(activity, "a");
        // the ad was fetched and its assets cached, and then it was dropped
        await(() -> server.received("/ad-assets/" + ad.contentSeq + "/image.png").size() == 1);
        // The pause and a main-looper idle let any delayed step run before the test checks that no
        // screen opened and the listener heard nothing at all.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(new ArrayList<String>(), listener.heard);
    }

    @Test
    public void openLinkSendsTheUserToTheStoreAndBlockCampaignHidesTheAd() throws Exception {
        AdRoutes.LiveAd ad = ads.addAd("home", "camp-8");
        // Registers a store activity with a VIEW filter for the market scheme, so the store link
        // can resolve to an activity.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, market);
        ElbeLor vp = initWithListener();

        vp.openInterstitial(activity, "home");
        VPInterstitialActivity screen = awaitStarted(VPInterstitialActivity.class);
        MraidView view = findMraidView(screen.getWindow().getDecorView());
        tap(view, "open");
        // The store link is built from the ad's contentSeq.
        String storeUrl = "market://details?id=com.example.game" + ad.contentSeq;
        assertTrue(listener.has("open home " + storeUrl));
        shadowOf(Looper.getMainLooper()).idle();
        // The store intent is started from the interstitial screen, not from the test activity.
        assertEquals(storeUrl, shadowOf(screen).getNextStartedActivity().getDataString());

        // The campaign is blocked and the screen closed. With no interval, reopening the placement
        // then finds nothing to show.
        tap(view, "blockCampaign");
        shadowOf(Looper.getMainLooper()).idle();
        tap(view, "close");
        shadowOf(Looper.getMainLooper()).idle();
        ElbeLor.setInterstitialMinimumInterval(0);
        vp.openInterstitial(activity, "home");
        awaitHeard("open failed home: No Interstitial");
    }
}
