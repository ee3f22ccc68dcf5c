/*
 * Drives the video ad that an interstitial's ad page opens, under Robolectric, and checks the
 * callbacks the app's VideoAdListener gets. Each test first calls openInterstitialWithVideo, which
 * registers an ad, initialises the SDK with videoListener and waits for the interstitial.
 * tapVideoLink then taps the page's openVideo link. awaitVideo catches the VPVideoActivity intent
 * the interstitial started, gives the shadow media player a 5000 ms clip for its videoUrl and
 * builds that activity. Every callback is stored in watched as one string, so a test compares the
 * list's whole toString with the exact sequence it expects.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elbelor.standin.AdRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoAdTest extends AdTestCase {

    /** The app's video ad callbacks, one line each. */
    final List<String> watched = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each callback becomes one string with its arguments; an abort at 2000 ms of a 5000 ms clip
     * reads "aborted video_reward 2000/5000".
     */
    final VideoAdListener videoListener = new VideoAdListener() {
        @Override public void onCanceled(String placement, Activity activity, int reason) { watched.add("canceled " + placement + " " + reason); }
        @Override public void onCompletedWatching(String placement, String token) { watched.add("completed " + placement + " " + token); }
        @Override public void onAborted(String placement, int position, int duration) { watched.add("aborted " + placement + " " + position + "/" + duration); }
    };

    /**
     * Set by openInterstitialWithVideo; its contentSeq is the id checked in the validate request
     * path and in the completion token.
     */
    AdRoutes.LiveAd ad;
    VPInterstitialActivity interstitial;

    /** Opens the placement's interstitial, whose page has a video link. */
    void openInterstitialWithVideo(String placement) throws Exception {
        ad = ads.addAd(placement, "camp-v");
        ElbeLor vp = initWithListener();
        // Set before openInterstitial, so callbacks from this ad reach watched.
        vp.setVideoAdListener(videoListener);
        vp.openInterstitial(activity, placement);
        interstitial = awaitStarted(VPInterstitialActivity.class);
    }

    void tapVideoLink() {
        tap(findMraidView(interstitial.getWindow().getDecorView()), "openVideo");
    }

    VPVideoActivity awaitVideo() throws Exception {
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each poll keeps what it
        // returned instead of asking again.
        await(() -> (started[0] = shadowOf(interstitial).getNextStartedActivity()) != null);
        assertEquals(VPVideoActivity.class.getName(), started[0].getComponent().getClassName());
        // the device plays the served video: 5 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(started[0].getStringExtra("videoUrl")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // setup runs create, start and resume, so playback starts on the 5 s clip registered just
        // above.
        return Robolectric.buildActivity(VPVideoActivity.class, started[0]).setup().get();
    }

    @Test
    public void videoFromTheAdPageIsCheckedPlayedToTheEndAndClosesTheInterstitial() throws Exception {
        openInterstitialWithVideo("video_reward");
        tapVideoLink();
        final VPVideoActivity video = awaitVideo();
        // Exactly one validate request for this ad must have gone out by the time the video
        // opened.
        assertEquals(1, server.received("/aim-api/liveAdList/validate/" + ad.contentSeq).size());

        // 4.5 s of main-looper time brings playback near the 5 s end; the wait lets the activity
        // set almostCompletedWatching, and one more second passes the end so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        await(() -> video.almostCompletedWatching);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The token passed to onCompletedWatching is the ad's contentSeq.
        assertEquals("[completed video_reward " + ad.contentSeq + "]", watched.toString());
        assertTrue(video.isFinishing());
        // the interstitial behind it closed as well
        assertTrue(interstitial.isFinishing());
        assertTrue(listener.has("closed video_reward"));
        awaitEvents("campaign", 2);
    }

    @Test
    public void videoLeftEarlyIsReportedAsAborted() throws Exception {
        openInterstitialWithVideo("video_reward");
        tapVideoLink();
        final VPVideoActivity video = awaitVideo();
        // After 2 s of playback the activity must have saved a position of at least 2000 ms before
        // back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        await(() -> video.savedCurrentPosition >= 2000);

        video.onBackPressed();
        // The abort reports the saved position over the clip's 5000 ms duration.
        assertEquals("[aborted video_reward " + video.savedCurrentPosition + "/5000]", watched.toString());
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoOfAnEndedAdIsCanceledWithoutOpening() throws Exception {
        openInterstitialWithVideo("video_reward");
        // Expiring the ad after the interstitial is up makes the link's check fail: the only
        // callback is a cancel with CANCEL_REASON_INVALID_AD, and no video activity starts.
        ads.expire(ad);
        tapVideoLink();
        await(() -> watched.size() == 1);
        assertEquals("[canceled video_reward " + VideoAdListener.CANCEL_REASON_INVALID_AD + "]", watched.toString());
        assertEquals(null, shadowOf(interstitial).getNextStartedActivity());
    }

    @Test
    public void appHandlersHoldTheVideoOpeningAndTheInterstitialClosing() throws Exception {
        final VPVideoActivity.BeforeOpeningHandler[] opening = new VPVideoActivity.BeforeOpeningHandler[1];
        final VPVideoActivity.BeforeClosingHandler[] closing = new VPVideoActivity.BeforeClosingHandler[1];
        openInterstitialWithVideo("video_reward");
        // The opening handler holds the video back: the test keeps the handler it gets, and until
        // continueOpeningVideo is called no validate request is sent.
        ElbeLor.getInstance().setVideoActivityOpeningHandler((placement, handler) -> {
            watched.add("opening " + placement);
            opening[0] = handler;
        });
        // The closing handler gets the placement, the contentSeq, a millis value and whether the
        // video was watched to the end.
        ElbeLor.getInstance().setVideoActivityClosingHandler((placement, contentSeq, millis, done, handler) -> {
            watched.add("closing " + placement + " " + contentSeq + " watched=" + done);
            closing[0] = handler;
        });

        tapVideoLink();
        assertEquals("[opening video_reward]", watched.toString());
        assertEquals(0, server.received("/aim-api/liveAdList/validate/" + ad.contentSeq).size());
        opening[0].continueOpeningVideo();
        final VPVideoActivity video = awaitVideo();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        await(() -> video.almostCompletedWatching);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(watched.contains("closing video_reward " + ad.contentSeq + " watched=true"));
        // The interstitial stays open until the held closing handler's continueClosing runs.
        assertFalse(interstitial.isFinishing());
        closing[0].continueClosing();
        assertTrue(interstitial.isFinishing());
    }
}
