/*
 * Exercises the SDK's push handling under Robolectric: token registration through PushManager and
 * ElbeLor.initGCM, local notifications from ElbeLor.showNotification, the VPPopupActivity popup,
 * and push bundles passed to ElbeLor.treatPushMessage. A bundle from push() carries a vp query
 * string and an aps JSON with the alert text. In the query, p picks notification or popup, t the
 * title, ci the notification id and campaign id, and a with u1 the action and its URL. Opens are
 * counted as push_open events on the test server. awaitOpenHandled waits on the open-request flag
 * and stored push data in SdkPreferences.
 */
package com.elbelor.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.SdkTestCase;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.VPPopupActivity;
import com.elbelor.sdk.system.SdkPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PushTest extends SdkTestCase {

    @After
    public void resetPushManager() {
        // PushManager's listener is static, so a listener left from one test would keep collecting
        // calls in the next.
        PushManager.setListener(null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The fixed aps alert "Half price today" is what the tests read back as the notification text
     * or popup message.
     */
    private static Bundle push(String vp) {
        Bundle bundle = new Bundle();
        bundle.putString("vp", vp);
        bundle.putString("aps", "{\"alert\":\"Half price today\"}");
        return bundle;
    }

    /**
     * Robolectric's NotificationManager shadow returns null when nothing was posted at that id,
     * which the tests use to prove a push showed nothing.
     */
    private static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Play services count as present once a package named com.google.android.gms is installed in
     * the package manager shadow.
     */
    private static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(gms);
    }

    /**
     * Pops one queued activity start from the application shadow, giving null when none is queued;
     * each call consumes a start.
     */
    private static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Collects root and every descendant depth first, so viewWithText can search a whole window.
     */
    private static List<View> views(View root) {
        List<View> found = new ArrayList<View>();
        found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static TextView viewWithText(View root, String text) {
        for (View v : views(root)) {
            // contentEquals compares against the view's CharSequence, so a Spanned or other
            // non-String text still matches.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        // Throwing lets callers that use the result only as a check, such as viewWithText(root,
        // "Title"), fail the test when the text is absent.
        throw new AssertionError("no view with text " + text);
    }

    /** Delivers the open broadcast and waits until the SDK has taken the stored push. */
    private static void awaitOpenHandled() throws Exception {
        // Idling runs the receivers of the open broadcast. Waiting until both the open-request
        // flag and the stored push data are cleared shows the SDK has taken the push.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !SdkPreferences.isPushOpenRequested(app()) && SdkPreferences.getPushData(app()) == null);
    }

    @Test
    public void initGcmRegistersTokenOnlyWithPlayServicesAndUnregisterRemovesIt() throws Exception {
        final List<String> calls = new ArrayList<String>();
        PushManager.setListener(new PushManager.OnHandleListener() {
            public void OnRegistered() { calls.add("registered"); }
            public void OnUnregistered() { }
            public void OnDeletedMessages() { }
            public void OnSendError() { calls.add("error"); }
            public void OnMessage(String message) { }
        });
        init();
        PushManager.initGCM(activity, "sender-1");
        // Without the Play services package, initGCM neither registers nor reports OnSendError to
        // the listener.
        assertTrue(calls.isEmpty());

        installPlayServices();
        ElbeLor.initGCM(activity, "sender-1");
        await(() -> server.pushTokens().size() == 1);
        // The gcm- prefix shows the token came from the GCM path, and the /regpush request carries
        // clientId client-1.
        assertTrue(server.pushTokens().values().iterator().next().startsWith("gcm-"));
        assertEquals("client-1", server.received("/regpush").get(0).params.get("clientId"));
        // Exactly one OnRegistered and no OnSendError reached the listener.
        assertEquals("[registered]", calls.toString());

        ElbeLor.getInstance().unregisterPushToken();
        await(() -> server.pushTokens().isEmpty());
    }

    @Test
    public void showNotificationPostsWithIconFromMetaDataOrAppIcon() throws Exception {
        // With no icon in the meta-data, the small icon falls back to the application's icon.
        packageInfo().applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        ElbeLor.showNotification(activity, 5, "Hello", "World", false);
        Notification n = notification(5);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(android.R.drawable.sym_def_app_icon, n.getSmallIcon().getResId());

        // Once meta-data holds PUSH_NOTIFICATION_ICON_KEY, the same call uses that icon instead of
        // the application icon.
        packageInfo().applicationInfo.metaData.putInt(PushHelper.PUSH_NOTIFICATION_ICON_KEY, android.R.drawable.star_on);
        ElbeLor.showNotification(activity, 6, "Hello", "World", false);
        assertEquals(android.R.drawable.star_on, notification(6).getSmallIcon().getResId());
    }

    @Test
    public void showNotificationWithPopupOpensPopupWithTextAndButtons() throws Exception {
        init();

        // With the popup flag set and no session started, the SDK starts VPPopupActivity and also
        // posts notification 8.
        ElbeLor.showNotification(activity, 8, "Title", "Message", true);
        Intent intent = nextStartedActivity();
        assertEquals(VPPopupActivity.class.getName(), intent.getComponent().getClassName());
        // The popup is built from the very intent the SDK started, so what it shows comes from
        // that intent.
        VPPopupActivity popup = Robolectric.buildActivity(VPPopupActivity.class, intent).setup().get();
        View root = popup.getWindow().getDecorView();
        viewWithText(root, "Title");
        viewWithText(root, "Message");
        assertNotNull(notification(8));

        // the app's own notification is opened without a push_open
        viewWithText(root, "Open").performClick();
        assertTrue(popup.isFinishing());
        // u_after is tracked only after the open has been handled and serves as a marker, so a
        // zero push_open count is checked after that point rather than right after the click.
        awaitOpenHandled();
        ElbeLor.getInstance().trackEvent("after");
        awaitEvents("u_after", 1);
        assertEquals(0, server.events("push_open").size());
    }

    @Test
    public void runningSessionTurnsPopupIntoNotification() throws Exception {
        init();
        ElbeLor.getInstance().onStart(activity);
        // Waiting for isStarted matters, since the popup is replaced by a notification only while
        // a session runs.
        await(() -> SessionManager.getInstance().isStarted());
        ElbeLor.showNotification(activity, 9, "Title", "Message", true);
        // No activity was started, yet notification 9 was posted.
        assertNull(nextStartedActivity());
        assertNotNull(notification(9));
    }

    @Test
    public void pushNotificationOpensTracksAndOpensUrl() throws Exception {
        init();

        ElbeLor.getInstance().onStart(activity);
        // Here p=Notification posts a notification, ci=42 is its id and the dspCampaignId of the
        // later push_open, and a=url opens u1 on tap. A well-formed push returns true.
        assertTrue(ElbeLor.treatPushMessage(activity, push("v=1&p=Notification&t=Sale&ci=42&tci=7&a=url&u1=http://127.0.0.1/landing")));
        Notification n = notification(42);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", n.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent is what a tap on the notification does.
        n.contentIntent.send();
        assertEquals("42", awaitEvents("push_open", 1).get(0).getString("dspCampaignId"));
        // Each round advances the main looper by 500 ms, so a start posted with a delay is
        // reached. The loop ends once an intent with the landing URL as its data was started.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent started = nextStartedActivity();
            return started != null && "http://127.0.0.1/landing".equals(String.valueOf(started.getData()));
        });

        // the manifest's receiver and the one from onStart both get each tap, and a second tap of
        // the same push is not tracked again
        n.contentIntent.send();
        // After the second tap the open is awaited and u_after used as a marker again, so the
        // single push_open count is checked once the second tap has been handled.
        awaitOpenHandled();
        ElbeLor.getInstance().trackEvent("after");
        awaitEvents("u_after", 1);
        assertEquals(1, server.events("push_open").size());
    }

    @Test
    public void openedUrlsLeaveTheTaskQueueRunning() throws Exception {
        init();
        ElbeLor.getInstance().onStart(activity);
        // Performs as many opens as the JVM reports processors. u_after still arriving afterwards
        // shows the opened URLs left the SDK able to send further events.
        int opens = Runtime.getRuntime().availableProcessors();
        for (int i = 1; i <= opens; i++) {
            // Ids 101 onward keep each notification apart. Waiting for i push_open events makes
            // each open tracked before the next one starts.
            ElbeLor.treatPushMessage(activity, push("p=Notification&t=Sale&ci=" + (100 + i) + "&tci=7&a=url&u1=http://127.0.0.1/" + i));
            notification(100 + i).contentIntent.send();
            awaitEvents("push_open", i);
        }
        ElbeLor.getInstance().trackEvent("after");
        awaitEvents("u_after", 1);
    }

    @Test
    public void popupPushOpenButtonTracksOpen() throws Exception {
        init();

        // p=Popup_Normal starts VPPopupActivity instead of posting a notification. The popup shows
        // the aps alert, and its Open button tracks push_open with campaign 43.
        assertTrue(ElbeLor.treatPushMessage(activity, push("p=Popup_Normal&t=Sale&ci=43&tci=7")));
        Intent intent = nextStartedActivity();
        VPPopupActivity popup = Robolectric.buildActivity(VPPopupActivity.class, intent).setup().get();
        viewWithText(popup.getWindow().getDecorView(), "Half price today");
        viewWithText(popup.getWindow().getDecorView(), "Open").performClick();
        assertTrue(popup.isFinishing());
        assertEquals("43", awaitEvents("push_open", 1).get(0).getString("dspCampaignId"));
    }

    @Test
    public void lightsVibrateAndTitleDefaultsApply() throws Exception {
        init();
        // Custom lights and vibration set here apply to later pushes and take DEFAULT_LIGHTS and
        // DEFAULT_VIBRATE out of the notification's defaults.
        ElbeLor.setNotificationLights(activity, 0xffff0000, 300, 700);
        ElbeLor.setNotificationVibrate(activity, new long[] {0, 100, 200});
        ElbeLor.treatPushMessage(activity, push("p=Notification&t=Sale&ci=44"));
        Notification n = notification(44);
        assertEquals(0xffff0000, n.ledARGB);
        assertEquals(300, n.ledOnMS);
        assertEquals(700, n.ledOffMS);
        assertEquals("[0, 100, 200]", java.util.Arrays.toString(n.vibrate));
        assertEquals(0, n.defaults & (Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE));

        // Going back to the defaults makes the next push use DEFAULT_ALL again.
        ElbeLor.useDefaultNotificationLights(activity);
        ElbeLor.useDefaultNotificationVibrate(activity);
        // without a title the push carries the app's name
        assertTrue(ElbeLor.treatPushMessage(activity, push("p=Notification&ci=45")));
        assertEquals(Notification.DEFAULT_ALL, notification(45).defaults);
        assertEquals("ElbeLor SDK", notification(45).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void disabledOrMalformedPushShowsNothing() throws Exception {
        init();
        Bundle noAlert = push("p=Notification&t=Sale&ci=46");
        noAlert.putString("aps", "{}");
        // An empty bundle, an aps without alert and a vp that is not a query string each make
        // treatPushMessage return false.
        assertFalse(ElbeLor.treatPushMessage(activity, new Bundle()));
        assertFalse(ElbeLor.treatPushMessage(activity, noAlert));
        assertFalse(ElbeLor.treatPushMessage(activity, push("not a query")));

        ElbeLor.setPushEnable(activity, false);
        // With push disabled, a valid push still returns true, yet nothing is posted at id 46.
        assertTrue(ElbeLor.treatPushMessage(activity, push("p=Notification&t=Sale&ci=46")));
        assertNull(notification(46));
    }
}
