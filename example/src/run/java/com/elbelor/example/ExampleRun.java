/*
 * Runs ExampleActivity through setup (create, start, resume), its play step, then pause and stop,
 * all against a StandInServer. It then prints the request log and the main fields of each event
 * the server parsed.
 */
package com.elbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elbelor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example host app under Robolectric against the stand-in server and prints what the
 * server received: `mvn -q -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = ExampleHost.startServer();

        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        app.get().play();
        app.pause().stop();
        // idleFor moves the main looper's clock ahead four seconds and runs the delayed tasks that
        // fall due in that span. The real sleep after it gives background threads time to finish
        // sending.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Thread.sleep(3000);

        ExampleHost.printReceived(server);
        System.out.println("== Events:");
        // optString doesn't throw on a missing key, so a field an event lacks, such as
        // revenueAmount on a custom event, prints as a gap.
        for (JSONObject event : server.events()) {
            System.out.println(event.optString("eventName") + " " + event.optString("eventCategory") + " "
                    + event.optString("eventLabel") + " " + event.optString("eventValue") + " "
                    + event.optString("revenueAmount") + " " + event.optString("currency") + " "
                    + event.optString("userInfo_userId"));
        }
        server.stop();
    }
}
