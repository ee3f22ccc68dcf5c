/*
 * Drives the SDK's Baidu push path from three entry points. The Unity game calls initBaiduPush
 * through VPUnityBinder.gInstance, the test calls VPBaiduPushReceiver.onBind directly, and
 * messages arrive as PushMessageReceiver.ACTION_MESSAGE broadcasts. Each test calls init() first.
 * It then checks what the test server recorded (push tokens and /regpush requests) or which
 * notification the NotificationManager shadow holds.
 */
package com.elbelor.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.elbelor.sdk.SdkTestCase;
import com.elbelor.sdk.unity.android.VPUnityBinder;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

/** Baidu push: the Unity game's initBaiduPush, and what the Baidu push service hands VPBaiduPushReceiver. */
public class BaiduPushTest extends SdkTestCase {

    @Test
    public void unityInitBaiduPushRegistersTheBaiduUserIdAsPushToken() throws Exception {
        // Set before init(), so anything on the Unity side that reads UnityPlayer.currentActivity
        // gets the test's activity.
        UnityPlayer.currentActivity = activity;
        init();
        VPUnityBinder.gInstance.initBaiduPush("baidu-api-key");
        await(() -> server.pushTokens().size() == 1);
        // Only the prefix is checked, which fixes that the registered token came from the Baidu
        // path without pinning its exact value.
        assertTrue(server.pushTokens().values().iterator().next().startsWith("baidu-"));
    }

    @Test
    public void bindWithoutUserIdRegistersNothing() throws Exception {
        init();
        VPBaiduPushReceiver receiver = new VPBaiduPushReceiver();
        // The first bind passes error code 30607 with empty user and channel ids, and the second
        // passes user-9. Exactly one token and one /regpush request must result, so the failed
        // bind registered nothing.
        receiver.onBind(activity, 30607, "app", "", "", "req-1");
        receiver.onBind(activity, 0, "app", "user-9", "channel-9", "req-2");
        await(() -> server.pushTokens().size() == 1);
        assertEquals("user-9", server.pushTokens().values().iterator().next());
        assertEquals(1, server.received("/regpush").size());
    }

    @Test
    public void jsonMessageIsShownAsPushAndOtherTextIsDropped() throws Exception {
        init();
        // Text that is not JSON goes first, and the later JSON message must still be shown at id
        // 47, the ci value in its vp query.
        deliver("not json");
        deliver(new JSONObject().put("vp", "p=Notification&t=Sale&ci=47")
                .put("aps", new JSONObject().put("alert", "Half price today")).toString());
        // The notification id is the ci value of the vp string (47), and its text is the aps
        // alert.
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(47);
        assertNotNull(n);
        assertEquals("Half price today", n.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A message as Baidu's push service delivers it to the app. */
    private void deliver(String message) {
        // setPackage limits the broadcast to this app's receivers. Idling the main looper then
        // runs them before the caller looks for notifications.
        activity.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .setPackage(activity.getPackageName()).putExtra("message_string", message));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
