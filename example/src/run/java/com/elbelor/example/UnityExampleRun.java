/*
 * Runs a Unity game's Java side under Robolectric: it builds VPUnityActivity, takes the
 * VPUnityBinder from gInstance and makes the calls a C# script would make, idling the main looper
 * between steps. It prints the messages that UnityPlayer collected on their way to Unity, then the
 * StandInServer's request log.
 */
package com.elbelor.example;

import static org.robolectric.Shadows.shadowOf;

import com.elbelor.sdk.unity.android.VPUnityActivity;
import com.elbelor.sdk.unity.android.VPUnityBinder;
import com.elbelor.standin.AdRoutes;
import com.elbelor.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A Unity game under Robolectric: its VPUnityActivity, and the calls its C# script makes on
 * VPUnityBinder; prints what reached Unity through UnitySendMessage and what the stand-in server
 * received: `mvn -q -B test -Dtest=UnityExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = ExampleHost.startServer();
        AdRoutes.of(server).addAd("stage_clear", "camp-1");

        ActivityController<VPUnityActivity> game = Robolectric.buildActivity(VPUnityActivity.class).setup();
        // gInstance is read only after setup() has run the activity through its creation.
        VPUnityBinder unity = VPUnityBinder.gInstance;
        unity.init("example-client", "0123456789abcdef", "Unity", "2.1.0");
        ExampleHost.idle(2);
        unity.setUserId("user-42");
        unity.setUserLevel(7);
        // The event value is passed to trackEventDouble, and the purchase below takes nine
        // arguments, adding category, action, campaign id and content id to the Cocos binder's
        // five.
        unity.trackEventDouble("stage", "clear", "stage-3", 3);
        unity.trackPurchaseEvent("iap", "buy", "gems", 1200, "KRW", "order-9", "gem_pack", "camp-1", "content-1");
        unity.cacheInterstitial("stage_clear");
        ExampleHost.idle(3);
        // This shows whether the cache request finished within the three seconds of idling before
        // it.
        System.out.println("hasCachedInterstitial(stage_clear): " + unity.hasCachedInterstitial("stage_clear"));
        unity.openInterstitial("stage_clear");
        ExampleHost.idle(2);
        // Opening goes through two calls, openInterstitial and then continueOpeningInterstitial,
        // with idling between them. The printed Intent shows which screen was requested.
        unity.continueOpeningInterstitial();
        ExampleHost.idle(1);
        System.out.println("started: " + shadowOf(game.get()).getNextStartedActivity());
        game.pause().stop();
        ExampleHost.idle(3);

        System.out.println("== Unity received:");
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            System.out.println(m);
        }
        ExampleHost.printReceived(server);
        server.stop();
    }
}
