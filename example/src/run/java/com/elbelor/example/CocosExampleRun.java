package com.elbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.elbelor.sdk.cocos.android.VPCocosBinder;
import com.elbelor.standin.AdRoutes;
import com.elbelor.standin.StandInServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        StandInServer server = new StandInServer();
        AdRoutes.of(server).addAd("stage_clear", "camp-1");
        Bundle metaData = new Bundle();
        metaData.putString("com.elbelor.sdk.ApiEventUrl", server.url());
        metaData.putString("com.elbelor.sdk.ApiImpUrl", server.url());
        metaData.putString("com.elbelor.sdk.ErrorReportUrl", server.url());
        metaData.putBoolean("com.elbelor.sdk.ad.session_start", false);
        metaData.putBoolean("com.elbelor.sdk.ad.session_stop", false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;

        Activity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        VPCocosBinder.initialize("example-client", "0123456789abcdef", "cocos2d-x", "3.17");
        idle(2);
        VPCocosBinder.onStart(game);
        VPCocosBinder.setUserId("user-42");
        VPCocosBinder.setUserLevel(7);
        VPCocosBinder.trackEvent("stage", "clear", "stage-3", 3);
        VPCocosBinder.trackPurchaseEvent("gems", 1200, "KRW", "order-9", "gem_pack");
        VPCocosBinder.cacheInterstitial("stage_clear");
        idle(3);
        VPCocosBinder.openInterstitial("stage_clear");
        idle(2);
        System.out.println("started: " + shadowOf(game).getNextStartedActivity());
        VPCocosBinder.onPause(game);
        VPCocosBinder.onStop(game);
        idle(3);

        System.out.println("== The game's native callbacks:");
        for (String call : ShadowVPCocosBinder.calls) {
            System.out.println(call);
        }
        System.out.println("== The stand-in server received:");
        for (StandInServer.Received request : server.received()) {
            System.out.println(request.method + " " + request.path);
        }
        server.stop();
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
