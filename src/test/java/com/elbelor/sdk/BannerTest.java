/*
 * Tests banner ads from end to end. requestAd with a 320x50 or 320x100 dimension ends in the
 * AdListener's prepared or not-found callback, and a popped Ad is then loaded into a VPAdView. The
 * tests check its visibility, height and viewable-impression script, the forwarding of pause and
 * resume, and closing through the page's close link. Both listeners write into one heard list, so
 * assertions fix the exact order of callbacks.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.standin.AdRoutes;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerTest extends AdTestCase {

    /** The app's banner callbacks, one line each. */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by adPrepared; the second test resets it to null before each request and waits for it to
     * be filled.
     */
    AdContainer prepared;

    final AdListener adListener = new AdListener() {
        @Override public void adPrepared(AdContainer container) { prepared = container; heard.add("prepared " + container.getPlacement()); }
        @Override public void adNotFound() { heard.add("not found"); }
    };

    final VPAdView.Listener viewListener = new VPAdView.Listener() {
        @Override public void onLoaded() { heard.add("loaded"); }
        @Override public void onClosed() { heard.add("closed"); }
    };

    @Test
    public void requestedBannerLoadsIntoAnAdViewThatReportsItsShowAndClose() throws Exception {
        ads.addAd("main_banner", "camp-b");
        ElbeLor vp = init();
        vp.requestAd(new AdRequestOptions.Builder(activity, "main_banner", AdDimension._320x50, adListener).build());
        await(() -> heard.contains("prepared main_banner"));
        assertEquals(1, prepared.size());
        Ad banner = prepared.popAd();
        // The height sent with the impression request is 50, matching the _320x50 dimension asked
        // for.
        assertEquals("50", server.received("/mimp").get(0).params.get("placementHeight"));

        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        VPAdView adView = new VPAdView(activity);
        screen.addView(adView);
        adView.load(banner, viewListener);
        // One second of looper time runs the load's posted work, yet the view stays INVISIBLE
        // because the page has not reported finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, adView.getVisibility());
        // The height is the 50 dip converted to pixels at the test display's density.
        assertEquals(DipUtils.dipToPx(50), adView.getLayoutParams().height);
        // The page's image points at a local file rather than a remote URL.
        assertTrue(html(adView).contains("<img src=\"file:"));

        // the page has loaded: the view shows and, being on screen, asks the page for its
        // viewable impression
        adView.client.onPageFinished(adView, null);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("[prepared main_banner, loaded]", heard.toString());
        // The last URL loaded is the script call that asks the page for its viewable impression.
        assertEquals("javascript:window._requestVimpIfNotYet()", shadowOf(adView).getLastLoadedUrl());

        // The static onPause and onResume take only the activity and reach this view, as the
        // WebView shadow's flags show.
        VPAdView.onPause(activity);
        assertTrue(shadowOf(adView).wasOnPauseCalled());
        VPAdView.onResume(activity);
        assertTrue(shadowOf(adView).wasOnResumeCalled());

        tap(adView, "close");
        // The closed callback only shows up after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepared main_banner, loaded, closed]", heard.toString());
    }

    @Test
    public void aSecondAdInTheSameViewAsksForItsOwnViewableImpressionOnce() throws Exception {
        // Two live ads share one placement. The first is kept so it can be expired, which leaves
        // the second request to be served camp-c.
        AdRoutes.LiveAd first = ads.addAd("main_banner", "camp-b");
        ads.addAd("main_banner", "camp-c");
        ElbeLor vp = init();
        Ad[] served = new Ad[2];
        for (int i = 0; i < 2; i++) {
            prepared = null;
            vp.requestAd(new AdRequestOptions.Builder(activity, "main_banner", AdDimension._320x50, adListener).build());
            await(() -> prepared != null);
            served[i] = prepared.popAd();
            ads.expire(first);
        }

        final List<String> asked = new ArrayList<String>();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        // The subclass records each loadUrl that carries the viewable-impression script and still
        // passes it on to the WebView.
        VPAdView adView = new VPAdView(activity) {
            @Override
            public void loadUrl(String url) {
                if (url.contains("_requestVimpIfNotYet")) {
                    asked.add(url);
                }
                super.loadUrl(url);
            }
        };
        screen.addView(adView);
        for (Ad ad : served) {
            adView.load(ad, viewListener);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            adView.client.onPageFinished(adView, null);
        }
        // Two requests mean the second ad asks for its own viewable impression even though the
        // same view already asked once for the first ad.
        assertEquals(2, asked.size());
    }

    @Test
    public void requestWithNoLiveAdReportsNotFound() throws Exception {
        // No ad is registered for side_banner, so the server has nothing live to serve.
        init().requestAd(new AdRequestOptions.Builder(activity, "side_banner", AdDimension._320x100, adListener).build());
        await(() -> heard.contains("not found"));
        // The exact list also proves that no prepared callback came along with not found.
        assertEquals("[not found]", heard.toString());
    }
}
