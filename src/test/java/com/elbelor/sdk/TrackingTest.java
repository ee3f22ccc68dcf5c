/*
 * Checks tracking through the SDK's uploads to the test server: sessions and pings, manifest
 * switches for session ads, custom and purchase events, and user info on pings. It also covers
 * install referrer handling, error reports, and retries of failed uploads. Settings go into the
 * manifest meta-data before init, since the SDK reads them at init. Several tests track a marker
 * event and wait for it, so that earlier uploads have arrived before counts are compared.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class TrackingTest extends SdkTestCase {

    @Test
    public void sessionStartsAndStopsWithPingsOnTheInterval() throws Exception {
        // A short ping interval lets three pings arrive quickly. A zero stop delay lets
        // session_stop follow onStop without a wait.
        metaData().putInt("com.elbelor.sdk.PingInterval", 100);
        metaData().putInt("com.elbelor.sdk.OnStopDelay", 0);
        init().onStart(activity);
        String session = awaitEvents("session_start", 1).get(0).getString("session");
        // The third ping still carries the session id from session_start.
        assertEquals(session, awaitEvents("ping", 3).get(2).getString("session"));

        ElbeLor.getInstance().onStop(activity);
        assertEquals(session, awaitEvents("session_stop", 1).get(0).getString("session"));
    }

    @Test
    public void sessionAdsFollowTheManifestSwitches() throws Exception {
        metaData().putInt("com.elbelor.sdk.OnStopDelay", 0);
        // The session_start ad is switched off, so the only /mimp request is the session-stop one,
        // for placement vp_session_stop.
        metaData().putBoolean("com.elbelor.sdk.ad.session_start", false);
        init().onStart(activity);
        awaitEvents("session_start", 1);
        ElbeLor.getInstance().onStop(activity);
        await(() -> server.received("/mimp").size() == 1);
        awaitEvents("session_stop", 1);
        assertEquals("vp_session_stop", server.received("/mimp").get(0).params.get("placement"));
    }

    @Test
    public void customEventsReachTheServerWithTheirValues() throws Exception {
        ElbeLor sdk = init();
        sdk.trackEvent("stage", "clear", "stage-3", 3);
        sdk.trackEvent("coins", 2);
        HashMap values = new HashMap();
        values.put("item", "sword");
        sdk.trackEvent("loot", values);

        JSONObject clear = awaitEvents("u_clear", 1).get(0);
        assertEquals("stage", clear.getString("eventCategory"));
        assertEquals("stage-3", clear.getString("eventLabel"));
        // The four-argument form sends its value as "3", while trackEvent("coins", 2) arrives as
        // "2.0".
        assertEquals("3", clear.getString("eventValue"));
        assertEquals("2.0", awaitEvents("u_coins", 1).get(0).getString("eventValue"));
        // A map of values arrives as a nested eventValues object.
        assertEquals("sword", awaitEvents("u_loot", 1).get(0).getJSONObject("eventValues").getString("item"));
    }

    @Test
    public void purchasesReachTheServerWithTheirValues() throws Exception {
        ElbeLor sdk = init();
        sdk.trackPurchaseEvent("free", 0, "KRW", "order-0", "nothing");
        VPPurchase purchase = new VPPurchase();
        purchase.setProductId("gem_pack");
        purchase.setCampaignId("campaign-7");
        purchase.setContentId("content-8");
        sdk.trackPurchaseEvent("gems", 1200, "KRW", "order-9", purchase);

        JSONObject gems = awaitEvents("u_gems", 1).get(0);
        assertEquals(1200, gems.getDouble("revenueAmount"), 0);
        assertEquals("KRW", gems.getString("currency"));
        assertEquals("order-9", gems.getString("orderId"));
        assertEquals("gem_pack", gems.getString("productId"));
        // The purchase's campaign and content ids are sent as dspCampaignId and dspContentId.
        assertEquals("campaign-7", gems.getString("dspCampaignId"));
        assertEquals("content-8", gems.getString("dspContentId"));
        // a zero amount is no purchase
        assertTrue(server.events("u_free").isEmpty());
    }

    @Test
    public void userInfoGoesWithThePingOnlyWhenItChanges() throws Exception {
        init();
        ElbeLor.setUserId("user-42");
        ElbeLor.setUserLevel(7);
        // The second ping carries the new user info. The level 7 arrives as "7.0".
        JSONObject ping = awaitEvents("ping", 2).get(1);
        assertEquals("user-42", ping.getString("userInfo_userId"));
        assertEquals("7.0", ping.getString("userInfo_level"));
        int pings = server.events("ping").size();
        // Setting the same userId again sends no extra ping; the ping count after the marker is
        // unchanged.
        ElbeLor.setUserId("user-42");
        ElbeLor.getInstance().trackEvent("marker");
        awaitEvents("u_marker", 1);
        assertEquals(pings, server.events("ping").size());
    }

    @Test
    public void referrerIsTrackedOnceAndForwarded() throws Exception {
        // Adds a forward entry to the install receiver's manifest meta-data that names
        // ForwardedReceiver. The receiver then passes the referrer intent on to it.
        for (ActivityInfo receiver : packageInfo().receivers) {
            if (receiver.name.equals(VPInstallReceiver.class.getName())) {
                receiver.metaData = new Bundle();
                receiver.metaData.putString("forward", ForwardedReceiver.class.getName());
            }
        }
        init();
        awaitEvents("install", 1);
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        new VPInstallReceiver().onReceive(activity, referrer);

        assertEquals("utm_source=test", awaitEvents("install_referrer", 1).get(0).getString("referrer"));
        assertEquals("utm_source=test", ForwardedReceiver.received.getStringExtra("referrer"));
        // Waits until the sent flag is stored, so the relaunch below sees the referrer as already
        // sent.
        await(SdkPreferences::isReferrerSent);

        // a later launch doesn't track it again
        newSdkInstance();
        init();
        ElbeLor.getInstance().trackEvent("marker");
        awaitEvents("u_marker", 1);
        assertEquals(1, server.events("install_referrer").size());
    }

    /**
     * Keeps the last intent it was given in a static field, so the test can read it; the receiver
     * is created by its class name.
     */
    public static class ForwardedReceiver extends android.content.BroadcastReceiver {
        static Intent received;

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            received = intent;
        }
    }

    @Test
    public void anSdkErrorIsReported() throws Exception {
        init();
        awaitEvents("install", 1);
        // A null activity makes the SDK fail with a NullPointerException. The failure is reported
        // to /v2/error with the clientId and the stack trace.
        ElbeLor.getInstance().cacheInterstitial(null, "placement");
        await(() -> server.received("/v2/error").size() == 1);
        StandInServer.Received report = server.received("/v2/error").get(0);
        assertEquals("client-1", report.params.get("clientId"));
        assertTrue(report.params.get("stackTrace").contains("NullPointerException"));
    }

    @Test
    public void eventsTrackedWhileARetryWaitsJoinThatRetry() throws Exception {
        // Every /track upload gets a 503, and a retry waits 1000 units of the retry interval.
        metaData().putInt("com.elbelor.sdk.EventRetryInterval", 1000);
        server.route("/track", params -> new StandInServer.Reply(503, "text/plain", "busy"));
        init();
        // The install upload fails first. Events tracked 200 and then 700 after that failure start
        // no post of their own, since 700 is under the 1000 interval. The retry then carries both
        // events.
        await(() -> server.received("/track").size() == 1);
        Thread.sleep(200);
        ElbeLor.getInstance().trackEvent("first");
        ElbeLor.getInstance().trackEvent("second");
        Thread.sleep(500);
        assertEquals(1, server.received("/track").size());
        await(() -> server.received("/track").size() == 2);
        String retried = server.received("/track").get(1).params.get("events");
        assertTrue(retried.contains("u_first") && retried.contains("u_second"));
    }

    @Test
    public void aFailedUploadIsRetriedUntilTheRetryMax() throws Exception {
        // With a retry max of 3, the failing install upload is posted exactly 3 times, each post
        // still holding install. Since none succeeds, the installed flag is never stored.
        metaData().putInt("com.elbelor.sdk.EventRetryInterval", 50);
        metaData().putInt("com.elbelor.sdk.EventRetryMax", 3);
        server.route("/track", params -> new StandInServer.Reply(503, "text/plain", "busy"));
        init();
        await(() -> server.received("/track").size() >= 3);
        Thread.sleep(300);
        List<StandInServer.Received> posts = server.received("/track");
        assertEquals(3, posts.size());
        for (StandInServer.Received post : posts) {
            assertTrue(post.params.get("events").contains("\"install\""));
        }
        assertFalse(SdkPreferences.isInstalled());
    }
}
