package com.elbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.elbelor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example host app under Robolectric against the stand-in server and prints what the
 * server received: `mvn -q -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        // The host app's manifest meta-data points the SDK at the stand-in server.
        Bundle metaData = new Bundle();
        metaData.putString("com.elbelor.sdk.ApiEventUrl", server.url());
        metaData.putString("com.elbelor.sdk.ApiImpUrl", server.url());
        metaData.putString("com.elbelor.sdk.ErrorReportUrl", server.url());
        metaData.putBoolean("com.elbelor.sdk.ad.session_start", false);
        metaData.putBoolean("com.elbelor.sdk.ad.session_stop", false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;

        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        app.get().play();
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Thread.sleep(3000);

        System.out.println("== The stand-in server received:");
        for (StandInServer.Received request : server.received()) {
            System.out.println(request.method + " " + request.path);
        }
        System.out.println("== Events:");
        for (JSONObject event : server.events()) {
            System.out.println(event.optString("eventName") + " " + event.optString("eventCategory") + " "
                    + event.optString("eventLabel") + " " + event.optString("eventValue") + " "
                    + event.optString("revenueAmount") + " " + event.optString("currency") + " "
                    + event.optString("userInfo_userId"));
        }
        server.stop();
    }
}
