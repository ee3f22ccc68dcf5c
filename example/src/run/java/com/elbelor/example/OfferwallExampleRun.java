package com.elbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.elbelor.sdk.offerwall.core.OfferwallActivity;
import com.elbelor.standin.OfferwallRoutes;
import com.elbelor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The example host app on a device with an IMEI and Play services: it opens the offerwall, whose
 * list comes from the stand-in server; prints what the server received:
 * `mvn -q -B test -Dtest=OfferwallExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferwallExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = ExampleHost.startServer();
        OfferwallRoutes.of(server).addOffer("m1", 0, "Dragon Quest", 200, "com.advertiser.dragon");
        OfferwallRoutes.of(server).addOffer("m2", 1, "Gem Shop", 0, "com.advertiser.shop");
        // The device's ids: its IMEI, and Play services (which hands out the advertising id).
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        app.get().initOfferwall();
        ExampleHost.idle(3);
        app.get().openOfferwall();
        ExampleHost.idle(2);
        Intent started = shadowOf(app.get()).getNextStartedActivity();
        System.out.println("started: " + started);
        Robolectric.buildActivity(OfferwallActivity.class, started).setup();
        ExampleHost.idle(2);

        System.out.println("== The stand-in server received:");
        for (StandInServer.Received request : server.received()) {
            System.out.println(request.method + " " + request.path + (request.path.startsWith("/offerwall") ? " " + request.params : ""));
        }
        server.stop();
    }
}
