/*
 * Tests the ending interstitial opened on back press and the session start and stop interstitials.
 * AppEndingHandler plays the app's EndingInterstitialHandler: it records each question and gives a
 * fixed answer from appClose and adNotFound, and that answer decides whether the SDK leaves the
 * host activity alone or finishes it. The cases are a cached ending ad whose customAction link
 * closes the app, back press with no ending ad, and session placements that the manifest meta-data
 * can turn off.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elbelor.sdk.ui.view.MraidView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EndingInterstitialTest extends AdTestCase {

    /** The app's ending handler: answers as told and records what it was asked. */
    static class AppEndingHandler implements ElbeLor.EndingInterstitialHandler {
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Returned by both appClose and adNotFound; true means the app handles it and the host
         * activity is not finished.
         */
        final boolean handles;

        AppEndingHandler(boolean handles) {
            this.handles = handles;
        }

        @Override public boolean appClose() { asked.add("appClose"); return handles; }
        @Override public boolean adNotFound() { asked.add("adNotFound"); return handles; }
        @Override public void onOpened() { asked.add("onOpened"); }
        @Override public void onClosed() { asked.add("onClosed"); }
        @Override public void onBackPressed() { asked.add("onBackPressed"); }
    }

    @Test
    public void backPressedShowsTheCachedEndingInterstitialWhoseQuitLinkClosesTheApp() throws Exception {
        ads.addAd(ElbeLor.VP_ENDING_INTERSTITIAL, "camp-e");
        ElbeLor vp = initWithListener();
        vp.cacheEndingInterstitial(activity);
        awaitHeard("cached vp_ending_interstitial");

        vp.onBackPressed(activity);
        VPInterstitialActivity screen = awaitStarted(VPInterstitialActivity.class);
        // The ready callback has already arrived by the time the interstitial screen has been
        // started.
        assertTrue(listener.has("ready vp_ending_interstitial"));
        MraidView view = findMraidView(screen.getWindow().getDecorView());

        // the app closes itself: the SDK leaves the activity alone
        AppEndingHandler app = new AppEndingHandler(true);
        vp.setEndingInterstitialHandler(app);
        // The customAction link asks the handler appClose; because it answers true, the host
        // activity is not finishing afterwards.
        tap(view, "customAction");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[appClose]", app.asked.toString());
        assertFalse(activity.isFinishing());

        // without a handler that closes it, the SDK finishes the activity after the ad's delay
        vp.setEndingInterstitialHandler(null);
        tap(view, "customAction");
        // Not finishing after 150 ms but finishing after 250 ms in total places the ad's finishing
        // delay between those two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressedWithNoEndingAdAsksTheAppOrFinishes() throws Exception {
        ElbeLor vp = initWithListener();
        AppEndingHandler app = new AppEndingHandler(true);
        vp.setEndingInterstitialHandler(app);

        vp.onBackPressed(activity);
        // With nothing cached, the listener hears the failure reason "No Interstitial" and then
        // the handler is asked adNotFound; answering true keeps the activity.
        awaitHeard("open failed vp_ending_interstitial: No Interstitial");
        await(() -> app.asked.contains("adNotFound"));
        assertFalse(activity.isFinishing());

        // Cleared so the next awaitHeard waits for the second failure instead of matching the
        // first.
        listener.heard.clear();
        vp.setEndingInterstitialHandler(new AppEndingHandler(false));
        vp.onBackPressed(activity);
        awaitHeard("open failed vp_ending_interstitial: No Interstitial");
        await(() -> activity.isFinishing());
    }

    @Test
    public void sessionStartAndStopOpenTheirPlacementsUnlessTheAppTurnsThemOff() throws Exception {
        ads.addAd("vp_session_start", "camp-s");
        ads.addAd("vp_session_stop", "camp-t");
        ElbeLor vp = initWithListener();

        vp.onStart(activity);
        // onStart opens the vp_session_start placement, and the Intent it started is built into a
        // real interstitial activity.
        ActivityController<VPInterstitialActivity> screen =
                Robolectric.buildActivity(VPInterstitialActivity.class, awaitStartedIntent()).setup();
        assertTrue(listener.has("ready vp_session_start"));

        // the interstitial stopping is no session stop; the app's last activity stopping is
        vp.onStop(activity);
        screen.pause().stop();
        assertEquals(0, mimpRequests("vp_session_stop"));
        // Once back closes the interstitial, a start and stop of the host opens the session-stop
        // interstitial, with exactly one request.
        screen.get().onBackPressed();
        vp.onStart(activity);
        vp.onStop(activity);
        assertEquals(VPInterstitialActivity.class.getName(), awaitStartedIntent().getComponent().getClassName());
        assertEquals(1, mimpRequests("vp_session_stop"));

        // the app's manifest turns both placements off
        packageInfo().applicationInfo.metaData.putBoolean("com.elbelor.sdk.ad.session_start", false);
        packageInfo().applicationInfo.metaData.putBoolean("com.elbelor.sdk.ad.session_stop", false);
        // Ten seconds of looper time pass before a new activity starts a session. Both counts then
        // stay at one, which shows neither placement was requested again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        vp.onStart(next);
        vp.onStop(next);
        // The real sleep gives any background request time to arrive before the counts are read.
        Thread.sleep(300);
        assertEquals(1, mimpRequests("vp_session_start"));
        assertEquals(1, mimpRequests("vp_session_stop"));
    }

    /**
     * Like awaitStarted, but it returns the Intent without checking its class or creating the
     * activity.
     */
    Intent awaitStartedIntent() throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
