package com.elbelor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.elbelor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each test as a host app would: a fresh ElbeLor pointed at a fresh stand-in server through the
 * app's manifest meta-data. A server stays up after its test, so uploads that the last test's SDK
 * still makes are answered instead of failing and holding the next test's uploads for a retry.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected StandInServer server;
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        server = new StandInServer();
        Bundle metaData = packageInfo().applicationInfo.metaData;
        if (metaData == null) {
            metaData = packageInfo().applicationInfo.metaData = new Bundle();
        }
        metaData.putString("com.elbelor.sdk.ApiEventUrl", server.url());
        metaData.putString("com.elbelor.sdk.ApiImpUrl", server.url());
        metaData.putString("com.elbelor.sdk.ErrorReportUrl", server.url());
        newSdkInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }


    protected static PackageInfo packageInfo() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The host app's manifest meta-data, read by the SDK at init. */
    protected static Bundle metaData() {
        return packageInfo().applicationInfo.metaData;
    }

    /** A new app process: the SDK singleton starts over, the app's stored state stays. */
    protected static void newSdkInstance() throws Exception {
        Field instance = ElbeLor.class.getDeclaredField("gInstance");
        instance.setAccessible(true);
        instance.set(null, new ElbeLor());
        ElbeLorCore.setUserInfo(null);
        // The tracker is a static singleton too: a new process starts with no queue and no retry.
        // Holding its lock waits out an upload still in flight from the last test, and the last
        // test's pending retries go with its scheduler.
        Tracker tracker = Tracker.getInstance();
        Field queue = Tracker.class.getDeclaredField("queue");
        Field retryScheduled = Tracker.class.getDeclaredField("retryScheduled");
        Field retryScheduler = Tracker.class.getDeclaredField("retryScheduler");
        queue.setAccessible(true);
        retryScheduled.setAccessible(true);
        retryScheduler.setAccessible(true);
        synchronized (tracker) {
            ((List<?>) queue.get(tracker)).clear();
            retryScheduled.setBoolean(tracker, false);
            ((ExecutorService) retryScheduler.get(tracker)).shutdownNow();
            retryScheduler.set(tracker, Executors.newSingleThreadScheduledExecutor());
        }
    }

    protected ElbeLor init() {
        return ElbeLor.init(activity, "client-1", "0123456789abcdef");
    }

    /** Waits (running the main looper meanwhile) until the condition holds, at most 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected List<JSONObject> awaitEvents(final String eventName, final int count) throws Exception {
        await(() -> server.events(eventName).size() >= count);
        return server.events(eventName);
    }
}
