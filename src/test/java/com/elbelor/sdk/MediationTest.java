/*
 * Each test declares some ad network screens in the app's manifest, lists passbacks for a
 * placement on the server, and marks some ad units as unfilled. It then checks which network's
 * screen opens, or which failure the listener hears. AdScreen.NO_FILL holds the ad unit ids whose
 * screen reports no fill. close dismisses a network's screen by tapping the first child of its
 * content view.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColonyAdViewActivity;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.elbelor.standin.AdScreen;
import com.facebook.ads.InterstitialAdActivity;
import com.google.android.gms.ads.AdActivity;

import org.junit.Before;
import org.junit.Test;

/**
 * Mediation: when the ad server has no ad of its own for a placement, its answer names other ad
 * networks (passbacks) that the SDK tries in turn through AdAdapterSelector.
 */
public class MediationTest extends AdTestCase {
    /**
     * The failure message the SDK gives for an empty interstitial; the expected listener lines are
     * built from it.
     */
    private static final String EMPTY = Error.ErrorCode.VPErrorTypeEmptyInterstitial.getErrorMessage();

    @Before
    public void setUpNetworks() {
        // NO_FILL is static and outlives a test, so it is cleared before each one.
        AdScreen.NO_FILL.clear();
    }

    /** The host app's manifest declares the ad networks' screens, as their SDKs ask. */
    private void declare(Class<?>... screens) {
        // Registers each screen as an activity of the host package, as if the manifest declared
        // it.
        for (Class<?> screen : screens) {
            ActivityInfo info = new ActivityInfo();
            info.name = screen.getName();
            info.packageName = activity.getPackageName();
            shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        }
    }

    /** The user taps the ad network's full-screen ad, which closes it. */
    private static void close(AdScreen screen) {
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void cachedInterstitialComesFromTheNextAdNetworkThatFills() throws Exception {
        declare(InterstitialAdActivity.class, AdColonyInterstitialActivity.class, AdColonyAdViewActivity.class);
        // The first passback, fb-stage, reports no fill, so the second, app-1/zone-1, supplies the
        // ad. Its reward of 5 gems comes from the attributes given with that passback.
        AdScreen.NO_FILL.add("fb-stage");
        ads.addPassback("stage_clear", "facebook", "fb-stage", "");
        ads.addPassback("stage_clear", "adcolony", "app-1/zone-1", "reward-name=\"gem\" reward-amount=\"5\"");
        ElbeLor vp = initWithListener();

        vp.cacheInterstitial(activity, "stage_clear");
        awaitHeard("cached stage_clear");
        assertTrue(vp.hasCachedInterstitial("stage_clear"));

        vp.openInterstitial(activity, "stage_clear");
        AdColonyInterstitialActivity screen = awaitStarted(AdColonyInterstitialActivity.class);
        assertTrue(listener.has("ready stage_clear"));
        close(screen);
        awaitHeard("closed stage_clear");
        assertTrue(listener.has("reward stage_clear gem=5"));
        // After the close, the cached ad is used up.
        assertFalse(vp.hasCachedInterstitial("stage_clear"));
    }

    @Test
    public void openedInterstitialShowsTheAdNetworksAdAtOnce() throws Exception {
        // Nothing is cached first: opening asks the server and shows the network's ad directly.
        declare(AdActivity.class);
        ads.addPassback("stage_clear", "adx", "ca-unit-1", "");
        ElbeLor vp = initWithListener();

        vp.openInterstitial(activity, "stage_clear");
        AdActivity screen = awaitStarted(AdActivity.class);
        assertTrue(listener.has("ready stage_clear"));
        close(screen);
        awaitHeard("closed stage_clear");
    }

    @Test
    public void networksTheAppDoesNotDeclareOrTheSdkDoesNotKnowAreSkipped() throws Exception {
        // Only the fb-stage network's screen is declared, and it is listed last. The two passbacks
        // before it, an-1 and app-1/zone-1, are passed over, and the fb-stage screen opens.
        declare(InterstitialAdActivity.class);
        ads.addPassback("stage_clear", "appnexus", "an-1", "");
        ads.addPassback("stage_clear", "adcolony", "app-1/zone-1", "");
        ads.addPassback("stage_clear", "facebook", "fb-stage", "");
        ElbeLor vp = initWithListener();

        vp.openInterstitial(activity, "stage_clear");
        awaitStarted(InterstitialAdActivity.class);
        assertTrue(listener.has("ready stage_clear"));
    }

    @Test
    public void whenNoNetworkFillsTheRequestFailsAsEmpty() throws Exception {
        declare(InterstitialAdActivity.class, AdActivity.class);
        // Both declared networks report no fill. Caching and opening then both fail with the
        // empty-interstitial message, and nothing stays cached.
        AdScreen.NO_FILL.add("fb-stage");
        AdScreen.NO_FILL.add("ca-unit-1");
        ads.addPassback("stage_clear", "facebook", "fb-stage", "");
        ads.addPassback("stage_clear", "adx", "ca-unit-1", "");
        ElbeLor vp = initWithListener();

        vp.cacheInterstitial(activity, "stage_clear");
        awaitHeard("cache failed stage_clear: " + EMPTY);
        vp.openInterstitial(activity, "stage_clear");
        awaitHeard("open failed stage_clear: " + EMPTY);
        assertFalse(vp.hasCachedInterstitial("stage_clear"));
    }

    @Test
    public void theServersOwnAdComesBeforeItsPassbacks() throws Exception {
        // The placement has both an own ad and a passback whose screen is declared. The SDK's own
        // screen opens.
        declare(InterstitialAdActivity.class);
        ads.addAd("stage_clear", "camp-1");
        ads.addPassback("stage_clear", "facebook", "fb-stage", "");
        ElbeLor vp = initWithListener();

        vp.openInterstitial(activity, "stage_clear");
        awaitStarted(VPInterstitialActivity.class);
    }
}
