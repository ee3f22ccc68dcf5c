/*
 * Base class for the ad tests, built on SdkTestCase. Before each test it takes an AdRoutes handle
 * on the server and a fresh RecordingListener, and it resets static fields of
 * VPInterstitialActivity, AdManager and VPVideoActivity along with the interstitial minimum
 * interval, since static values would otherwise carry from one test into the next. Helpers let a
 * test wait for a listener line, turn a started Intent into a created activity, find the MraidView
 * in a view tree, and tap a link in the HTML it loaded.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.standin.AdRoutes;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ad tests: the app's listener records every callback; the ad screens the SDK starts are created as
 * Android would; an ad page's links are tapped by handing their URLs to MraidView, as the WebView
 * does. The SDK's static ad state starts over as in a new process.
 */
public abstract class AdTestCase extends SdkTestCase {

    /** What the app's ElbeLorListener heard, one line a callback. */
    static class RecordingListener implements ElbeLor.ElbeLorListener {
        /**
         * Synchronized because SDK threads can add lines while await polls has from the test
         * thread.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

        /**
         * rewards is a raw ArrayList and each element is cast to VPReward, so any other element
         * type throws ClassCastException. For example, rewards gold 100 and gem 5 give "reward p
         * gold=100 gem=5".
         */
        @Override public void onRequestedReward(ElbeLor vp, String placement, ArrayList rewards) {
            StringBuilder s = new StringBuilder("reward " + placement);
            for (Object r : rewards) {
                s.append(" ").append(((VPReward) r).getName()).append("=").append(((VPReward) r).getQuantity());
            }
            heard.add(s.toString());
        }
        @Override public void onRequestedOpen(ElbeLor vp, String placement, String url) { heard.add("open " + placement + " " + url); }
        /**
         * Example line: "purchase p gem_pack x1 camp-1 content-1".
         */
        @Override public void onRequestedPurchase(ElbeLor vp, String placement, VPPurchase p) {
            heard.add("purchase " + placement + " " + p.getProductId() + " x" + p.getQuantity() + " " + p.getCampaignId() + " " + p.getContentId());
        }
        @Override public void onCompleteConversion(ElbeLor vp, String placement) { heard.add("conversion " + placement); }
        @Override public void onCachedInterstitial(ElbeLor vp, String placement) { heard.add("cached " + placement); }
        @Override public void onFailedToCacheInterstitial(ElbeLor vp, String placement, String reason) { heard.add("cache failed " + placement + ": " + reason); }
        @Override public void onReadyToOpenInterstitial(ElbeLor vp, String placement) { heard.add("ready " + placement); }
        @Override public void onFailedToOpenInterstitial(ElbeLor vp, String placement, String reason) { heard.add("open failed " + placement + ": " + reason); }
        @Override public void onClosedInterstitial(ElbeLor vp, String placement) { heard.add("closed " + placement); }

        /**
         * Matches a whole line exactly; a prefix such as "cached" alone won't match "cached main".
         */
        boolean has(String line) {
            return heard.contains(line);
        }
    }

    RecordingListener listener;
    AdRoutes ads;

    @Before
    public void setUpAds() {
        ads = AdRoutes.of(server);
        listener = new RecordingListener();
        // These statics belong to the SDK classes, not to the instance, so each test clears them
        // here the way a new process would.
        VPInterstitialActivity.options = null;
        VPInterstitialActivity.interstitialResults.clear();
        AdManager.cancelRequestedTimestamp = 0;
        // Every ad test starts from the same interval of 1000, whatever an earlier test set.
        ElbeLor.setInterstitialMinimumInterval(1000);
        VPVideoActivity.blockOpeningVPVideoActivity = false;
    }

    /**
     * The listener is attached to the instance that init returns, so only callbacks after this
     * point are heard.
     */
    ElbeLor initWithListener() {
        ElbeLor vp = init();
        vp.setListener(listener);
        return vp;
    }

    /**
     * Rethrows await's failure with everything heard so far, so a timeout shows which callbacks
     * did arrive.
     */
    void awaitHeard(final String line) throws Exception {
        try {
            await(() -> listener.has(line));
        } catch (AssertionError e) {
            throw new AssertionError("never heard '" + line + "', heard " + listener.heard);
        }
    }

    /** The interstitial screen the SDK started from the host activity, created as Android would. */
    <T extends android.app.Activity> T awaitStarted(Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the assignment inside the
        // lambda keeps the one that ended the wait. A one-element array is used because a lambda
        // can't assign a local variable.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // After checking the target class, the activity is built from that same Intent so it gets
        // the SDK's extras.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Depth-first search in child order that returns the first MraidView found, or null when the
     * tree holds none.
     */
    public static MraidView findMraidView(View view) {
        if (view instanceof MraidView) {
            return (MraidView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MraidView found = findMraidView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String html(MraidView view) {
        // This is the HTML passed to the most recent loadDataWithBaseURL, which is the page the
        // link regex searches.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The user taps the page's link with this id: the WebView hands its URL to MraidView. */
    public static void tap(MraidView view, String linkId) {
        // The id attribute must be followed directly by href, both in double quotes. For
        // id="close" href="X", group 1 captures X.
        Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(html(view));
        assertTrue("the page has a '" + linkId + "' link", link.find());
        // true means the view's client took over the URL instead of letting the WebView navigate
        // to it.
        assertTrue(view.client.shouldOverrideUrlLoading(view, link.group(1)));
    }

    /**
     * Counts the /mimp requests whose placement parameter equals the given one; a request without
     * that parameter doesn't count.
     */
    int mimpRequests(String placement) {
        int n = 0;
        for (com.elbelor.standin.StandInServer.Received r : server.received("/mimp")) {
            n += placement.equals(r.params.get("placement")) ? 1 : 0;
        }
        return n;
    }
}
