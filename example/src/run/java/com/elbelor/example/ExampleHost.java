/*
 * Shared setup for the example runs. startServer launches a StandInServer and writes the app's
 * manifest meta-data so the event, impression, error report and offerwall URLs all point at it,
 * with the session start and stop ad placements turned off. printReceived lists the requests the
 * server got, and idle waits while running the main looper.
 */
package com.elbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.elbelor.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

/**
 * What the example runs share: the host app's manifest meta-data, which points the SDK at a
 * stand-in server (session ads off), and a wait that runs the main looper meanwhile.
 */
final class ExampleHost {

    static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        Bundle metaData = new Bundle();
        metaData.putString("com.elbelor.sdk.ApiEventUrl", server.url());
        metaData.putString("com.elbelor.sdk.ApiImpUrl", server.url());
        metaData.putString("com.elbelor.sdk.ErrorReportUrl", server.url());
        metaData.putString("com.elbelor.sdk.offerwall.ServerUrl", server.url());
        metaData.putBoolean("com.elbelor.sdk.ad.session_start", false);
        metaData.putBoolean("com.elbelor.sdk.ad.session_stop", false);
        // This replaces the metaData in the package manager's stored PackageInfo, so any code that
        // reads the app's meta-data afterwards sees these URLs and flags.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;
        return server;
    }

    static void printReceived(StandInServer server) {
        System.out.println("== The stand-in server received:");
        for (StandInServer.Received request : server.received()) {
            System.out.println(request.method + " " + request.path);
        }
    }

    /**
     * For seconds = 3 the loop runs 30 passes. Each pass runs the queued main-looper tasks and
     * then sleeps 100 ms, so work that background threads post meanwhile is run on the next pass.
     */
    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
