/*
 * Drives a Cocos game's Java side under Robolectric: it builds a Cocos2dxActivity, makes the
 * static VPCocosBinder calls the game's C++ code would make, and runs the main looper between
 * steps so the SDK's requests and callbacks can finish. Because the @Config names
 * ShadowVPCocosBinder, the native callbacks go into its calls list instead of C++, and the run
 * prints them followed by the StandInServer's request log. startServer runs first, so the manifest
 * meta-data already points at the server when initialize runs.
 */
package com.elbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elbelor.sdk.cocos.android.VPCocosBinder;
import com.elbelor.standin.AdRoutes;
import com.elbelor.standin.StandInServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Cocos game under Robolectric: its Cocos2dxActivity and the calls its C++ side makes on
 * VPCocosBinder; prints the native callbacks the game got and what the stand-in server received:
 * `mvn -q -B test -Dtest=CocosExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVPCocosBinder.class)
public class CocosExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = ExampleHost.startServer();
        // A live ad for placement stage_clear (campaign camp-1) gives the later cacheInterstitial
        // something to fetch.
        AdRoutes.of(server).addAd("stage_clear", "camp-1");

        Activity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        VPCocosBinder.initialize("example-client", "0123456789abcdef", "cocos2d-x", "3.17");
        // idle(2) runs the main looper 20 times with 100 ms sleeps between passes, about two
        // seconds for initialization to settle.
        ExampleHost.idle(2);
        VPCocosBinder.onStart(game);
        VPCocosBinder.setUserId("user-42");
        VPCocosBinder.setUserLevel(7);
        VPCocosBinder.trackEvent("stage", "clear", "stage-3", 3);
        VPCocosBinder.trackPurchaseEvent("gems", 1200, "KRW", "order-9", "gem_pack");
        VPCocosBinder.cacheInterstitial("stage_clear");
        ExampleHost.idle(3);
        VPCocosBinder.openInterstitial("stage_clear");
        ExampleHost.idle(2);
        // Only the Intent the SDK started is recorded here; the interstitial activity itself is
        // never created.
        System.out.println("started: " + shadowOf(game).getNextStartedActivity());
        // The idle after pause and stop lets what the SDK sends on stop reach the server before
        // anything is printed.
        VPCocosBinder.onPause(game);
        VPCocosBinder.onStop(game);
        ExampleHost.idle(3);

        System.out.println("== The game's native callbacks:");
        for (String call : ShadowVPCocosBinder.calls) {
            System.out.println(call);
        }
        ExampleHost.printReceived(server);
        server.stop();
    }
}
