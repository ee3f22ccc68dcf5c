/*
 * Turns an incoming push Bundle into SDK callbacks and, when allowed, into a popup activity or a
 * system notification, and later handles the saved open of a push. treatPushMessage reports the
 * raw payload and the parsed vp parameters through PushManager.callOnMessage, fills a PushModel
 * and passes it to showPush, which picks the popup path or the notification path. The notification
 * path may first load a big picture asynchronously before building. Icons resolve from drawable
 * names in the payload, then manifest meta-data, then the app icon. handlePushOpenIfExists
 * consumes the push saved in preferences, skips keys already opened in this process, tracks the
 * campaign and opens its URLs.
 */
package com.elbelor.sdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.LocaleMap;
import com.elbelor.sdk.SafeRunnable;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.VPExceptionHandler;
import com.elbelor.sdk.VPPopupActivity;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.request.PushOpenRequest;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.util.ImageUtils;
import com.elbelor.sdk.util.QueryParamMap;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.UrlUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses incoming push payloads and shows them as a notification or popup.
 */
public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * Legacy meta-data key ([sic]notifiction)
     */
    @Deprecated
    private final static String PUSH_NOTIFICATION_ICON_KEY_LEGACY = "com.elbelor.sdk.notifiction.icon";

    private static final String PUSH_NOTIFICATION_ICON_KEY = "com.elbelor.sdk.notification.icon";

    private static final String PUSH_NOTIFICATION_LARGE_ICON_KEY = "com.elbelor.sdk.notification.large_icon";

    /**
     * Used as a set of unique keys whose open has already been handled; key and value are the same
     * string, and the static map lives as long as the class stays loaded in the process.
     */
    private static HashMap<String, String> openedUniqueKey = new HashMap<String, String>();

    /**
     * Returns true when the payload carried a message and was either shown or suppressed by the
     * user's push preference. Returns false for a null bundle, a missing or empty vp, no message,
     * showing turned off in PushManager, or any exception (which is reported).
     */
    public static boolean treatPushMessage(Context context, Bundle data) {
        try {
            // 1. Check if push data exists
            if (null == data) {
                return false;
            }

            // Collects every key except vp and aps as strings; these become the PushModel extras.
            Map<String, String> extraMap = new HashMap<String, String>();
            Set<String> keySet = data.keySet();

            JSONObject root = new JSONObject();

            try {
                // Each key goes into root, so the first callback sees the whole raw bundle, vp and
                // aps included.
                for (String key : keySet) {
                    root.put(key, data.get(key));

                    if (key.equals("vp") || key.equals("aps")) {
                        // do nothing
                    } else {
                        // A failure reading one key is ignored so the remaining keys are still
                        // copied.
                        try {
                            Object v = data.get(key);
                            if (v instanceof String) {
                                extraMap.put(key, (String) v);
                            } else if (null != v) {
                                extraMap.put(key, v.toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // If building the raw JSON throws, this callback is skipped but parsing still goes
                // on below.
                PushManager.callOnMessage(root.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The vp string holds the SDK parameters; without it the bundle is treated as not an
            // SDK push.
            String vp = data.getString("vp");

            if (null == vp) {
                return false;
            }

            Map<String, String> vpdata = new QueryParamMap(vp);

            if (vpdata.isEmpty()) {
                VPLog.v(TAG, "vp is malformed");
                return false;
            }

            // 2. Parse parameters from vp push data
            PushModel push = new PushModel();

            // aps is expected to be a JSON object string whose alert field takes priority over
            // vp's message; a parse failure leaves msg null so the fallback below applies.
            String alert_json = data.getString("aps");
            String msg = null;
            if (StringUtils.isNotEmpty(alert_json)) {
                try {
                    JSONObject json = new JSONObject(alert_json);
                    msg = json.getString("alert");
                } catch (JSONException e) { /* ignore */ }
            }

            if (msg == null && vpdata.containsKey("message")) {
                msg = vpdata.get("message");
            }

            if (msg == null) {
                VPLog.v(TAG, "msg is null");
                return false;
            }

            // The second callback gets the parsed vp parameters, with message added when it came
            // only from aps.
            JSONObject rootObject = new JSONObject(vpdata);

            if (!rootObject.has("message")) {
                rootObject.put("message", msg);
            }

            if (vpdata.isEmpty()) {
                VPLog.v(TAG, "vp is empty");
                return false;
            }

            PushManager.callOnMessage(rootObject.toString());

            // Returning here happens after both callbacks, so an app can receive payloads while
            // drawing them itself.
            if (!PushManager.getShowingNotificationEnabled()) {
                return false;
            }

            String ver = vpdata.get("v"); // Not used
            String pushType = vpdata.get("p");
            String title = vpdata.get("t");
            String ci = vpdata.get("ci");
            String tci = vpdata.get("tci");
            String action = vpdata.get("a");
            String url1 = vpdata.get("u1");
            String url2 = vpdata.get("u2");
            String imageUrl = vpdata.get("i");
            String smallIcon = vpdata.get("si");
            String largeIcon = vpdata.get("li");
            String soundUrl = vpdata.get("su");

            int imageWidth;
            try {
                // A missing or non-numeric value makes parseInt throw, so w, h and pr default to
                // 0; for example w=abc gives width 0.
                imageWidth = Integer.parseInt(vpdata.get("w"));
            } catch (Exception ign) {
                imageWidth = 0;
            }

            int imageHeight;
            try {
                imageHeight = Integer.parseInt(vpdata.get("h"));
            } catch (Exception ign) {
                imageHeight = 0;
            }

            int priority;
            try {
                priority = Integer.parseInt(vpdata.get("pr"));
            } catch (Exception ign) {
                priority = 0;
            }

            VPLog.cp(TAG, "Push Receive - campaignId : " + ci);

            // Push is disabled in preferences: nothing is shown, but true is still returned
            // because the payload was valid.
            if (!PreferenceHelper.isPushEnabled(context)) {
                VPLog.cp(TAG, "Push emitted - not enabled");
                return true;
            }

            // 3. Push message assembling
            push.setType(pushType);
            push.setPositiveText(LocaleMap.OPEN.getLocalizedMessage(context));
            push.setPositiveAction("elbelor://open");
            push.setNegativeText(LocaleMap.CLOSE.getLocalizedMessage(context));
            push.setNegativeAction("elbelor://close");
            push.setMessage(msg);
            push.setCampaignId(ci);
            push.setTargetCampaignId(tci);
            push.setAction(action);
            push.setUrl1(url1);
            push.setUrl2(url2);
            push.setImageUrl(imageUrl);
            push.setImageWidth(imageWidth);
            push.setImageHeight(imageHeight);
            push.setPriority(priority);
            push.setSmallIcon(smallIcon);
            push.setLargeIcon(largeIcon);
            push.setSoundUrl(soundUrl);
            push.setExtras(extraMap);

            // With no t parameter the title falls back to the app's label string resource.
            if (StringUtils.isEmpty(title)) {
                int stringId = context.getApplicationInfo().labelRes;
                title = context.getString(stringId);
            }
            push.setTitle(title);

            showPush(context, push);

            return true;
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }

        return false;
    }

    /**
     * Queues a PushOpenRequest on the core task queue; a null or empty campaign id sends nothing.
     */
    public static void trackCampaign(final String campaignId) {
        if (StringUtils.isNotEmpty(campaignId)) {

            ElbeLor.getInstance().getCore().addTask(new SafeRunnable() {
                @Override
                protected void runInternal() {
                    new PushOpenRequest(campaignId).send();
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private static void showPush(final Context context, final PushModel push) {

        // The application context is used to start the popup, build the PendingIntent and fetch
        // the notification service.
        final Context applicationContext = context.getApplicationContext();

        SessionManager sm = SessionManager.getInstance();
        // While a session is running the type is forced to Notification, so popups appear only
        // when no session is started.
        if (sm != null && sm.isStarted()) {
            push.setType("Notification");
        } else {
            VPLog.d(TAG, "sessionManager is not started");
        }

        // Types other than the two popup names and Notification are dropped without showing
        // anything.
        if ("Popup_Normal".equals(push.getType()) || "Popup_Screen_Unlock".equals(push.getType())) {


            Intent intent = new Intent(applicationContext, VPPopupActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context; NO_HISTORY
            // keeps the popup out of the back stack once left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("vp_push_data", push);
            applicationContext.startActivity(intent);

        } else if ("Notification".equals(push.getType())) {
            // BigPictureStyle needs API 16, so older devices skip the image download and go
            // straight to a text notification.
            if (push.hasImage() && Build.VERSION.SDK_INT >= 16) {
                ImageUtils.loadBitmapAsync(push.getImageUrl(), new ImageUtils.ImageLoadedListener() {
                    @Override
                    public void loaded(Bitmap image) {
                        // Runs when the image load finishes; a null image falls back to
                        // BigTextStyle in the builder.
                        generateAndShowNotification(context, push, applicationContext, image);
                    }
                });
            } else {
                generateAndShowNotification(context, push, applicationContext, null);
            }
        }
    }

    private static void generateAndShowNotification(final Context context,
                                                    final PushModel push,
                                                    final Context applicationContext,
                                                    @Nullable Bitmap img) {
        // Tapping the notification sends this broadcast with the PushModel; setPackage restricts
        // delivery to the app's own package.
        Intent broadIntent = new Intent("com.elbelor.sdk.push.NOTIFICATION_OPENED");
        broadIntent.putExtra("vp_push_data", push);
        broadIntent.putExtra("vp_package_name", context.getPackageName());
        broadIntent.setPackage(context.getPackageName());

        // The unique key, cast to int, is the request code, so pushes with different keys get
        // separate PendingIntents and FLAG_UPDATE_CURRENT refreshes extras only for a matching
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext,
                (int) Long.parseLong(push.getUniqueKey()), broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final boolean showNotificationLights    = PreferenceHelper.showNotificationLights(context);
        final boolean useNotificationVibrate    = PreferenceHelper.useNotificationVibrate(context);
        final int     notificationLightsColor   = PreferenceHelper.getNotificationLightsColor(context);
        final int     notificationLightsOnMs    = PreferenceHelper.getNotificationLightsOnMs(context);
        final int     notificationLightsOffMs   = PreferenceHelper.getNotificationLightsOffMs(context);
        final long[] notificationVibratePattern = PreferenceHelper.getNotificationVibratePattern(context);

        // Vibration and lights each fall back to the system default when the app has not
        // customised them. With neither customised and no sound URL, -1 (DEFAULT_ALL) also turns
        // on the default sound.
        int defaults = 0;
        // Example: vibration customised but lights not gives defaults = DEFAULT_LIGHTS, with the
        // custom pattern set further down.
        if (!useNotificationVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (!showNotificationLights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (!showNotificationLights && !useNotificationVibrate && StringUtils.isEmpty(push.getSoundUrl())) {
            defaults = -1;
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setTicker(push.getTitle() + " - " + push.getMessage())
                        .setDefaults(defaults)
                        .setAutoCancel(true)
                        .setPriority(push.getPriority())
                        .setContentTitle(push.getTitle())
                        .setContentText(push.getMessage())
                        .setContentIntent(pendingIntent);

        // Small icon order is the payload's drawable name, then manifest meta-data, then the app
        // icon; getIdentifier returns 0 for an unknown name, which triggers the fallback.
        int smallIconId = 0;

        if (StringUtils.isNotEmpty(push.getSmallIcon())) {
            smallIconId = context.getResources().getIdentifier(push.getSmallIcon(), "drawable", context.getPackageName());
        }

        if (smallIconId <= 0) {
            smallIconId = getSmallIconId(context);
        }

        if (smallIconId > 0) {
            mBuilder.setSmallIcon(smallIconId);
        }

        // The large icon follows the same order minus the app icon, and is left unset when none
        // resolves.
        final Bitmap largeIconBitmap = getLargeIcon(context, push.getLargeIcon());
        if (largeIconBitmap != null) {
            mBuilder.setLargeIcon(largeIconBitmap);
        }

        // A custom sound URI is set only when su was sent; the defaults above then leave
        // DEFAULT_SOUND off.
        if (StringUtils.isNotEmpty(push.getSoundUrl())) {
            Uri soundUri = Uri.parse(push.getSoundUrl());
            if (soundUri != null) {
                mBuilder.setSound(soundUri);
            }
        }

        if (useNotificationVibrate) {
            mBuilder.setVibrate(notificationVibratePattern);
        }

        if (showNotificationLights) {
            mBuilder.setLights(notificationLightsColor, notificationLightsOnMs, notificationLightsOffMs);
        }

        // With a picture the expanded view shows it with the title and message as summary;
        // otherwise the full message text is shown expanded.
        if (img != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(img)
                    .setBigContentTitle(push.getTitle())
                    .setSummaryText(push.getMessage());
            mBuilder.setStyle(style);
        } else {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(push.getMessage()));
        }

        Notification noti = mBuilder.build();

        NotificationManager mNotificationManager =
                (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The campaign id is the notification id, so a new push from the same campaign replaces
        // the earlier one; a missing or non-numeric id becomes 0, shared by all such pushes.
        int campaignId;
        try {
            campaignId = Integer.parseInt(push.getCampaignId());
        } catch (Exception ignored) {
            campaignId = 0;
        }

        mNotificationManager.notify(campaignId, noti);
    }

    @Nullable
    private static Bitmap getLargeIcon(Context context, String defaultValue) {
        int resourceId = 0;
        if (StringUtils.isNotEmpty(defaultValue)) {
            resourceId = context.getResources().getIdentifier(defaultValue, "drawable", context.getPackageName());
        }

        if (resourceId <= 0) {
            resourceId = getLargeIconId(context);
        }

        if (resourceId <= 0) {
            return null;
        }

        // A decode failure is printed and null is returned, which leaves the large icon unset.
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

    private static int getLargeIconId(Context context) {
        return getIntFromMetaData(context, PUSH_NOTIFICATION_LARGE_ICON_KEY);
    }

    /**
     * The current meta-data key is checked before the legacy one, and the app icon is the last
     * resort.
     */
    private static int getSmallIconId(Context context) {
        int resourceId; // use priority from latest to oldest
        resourceId = getIntFromMetaData(context, PUSH_NOTIFICATION_ICON_KEY);
        if (resourceId > 0) {
            return resourceId;
        }
        resourceId = getIntFromMetaData(context, PUSH_NOTIFICATION_ICON_KEY_LEGACY);
        if (resourceId > 0) {
            return resourceId;
        }

        return getAppDefaultIconId(context);
    }

    /**
     * Reads an int from the application's manifest meta-data, returning 0 when there is no bundle,
     * no key, or the package can't be found.
     */
    private static int getIntFromMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getInt(key);
            } else {
                return 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the application's icon resource id, or 0 when the package info can't be read.
     */
    private static int getAppDefaultIconId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds a push marked custom and without a unique key from the payload; treatPushData ignores
     * custom pushes on open, so these are neither tracked nor open URLs.
     */
    public static void showNotification(Context context, int ci, String title, String msg, String type) {
        PushModel push = new PushModel();
        push.setCampaignId(String.valueOf(ci));
        push.setType(type);
        push.setTitle(title);
        push.setMessage(msg);
        push.setCustom(true);
        push.setPositiveText(LocaleMap.OPEN.getLocalizedMessage(context));
        push.setPositiveAction("elbelor://open");
        push.setNegativeText(LocaleMap.CLOSE.getLocalizedMessage(context));
        push.setNegativeAction("elbelor://close");

        PushHelper.showPush(context, push);
    }

    public static void handlePushOpenIfExists(Context context, ElbeLorCore core) {
        VPLog.v(TAG, "try to treat push_open");
        // The request is marked handled before the data is processed, so a second call doesn't
        // process the same open again.
        if (PreferenceHelper.isPushOpenRequested(context)) {
            PreferenceHelper.setPushOpenRequestHandled(context);
            treatPushData(context, core);
        }
    }

    private static void treatPushData(final Context context, ElbeLorCore core) {
        // The saved push is cleared right after reading, so it is consumed once even if it turns
        // out to be a duplicate or custom.
        final PushModel data = PushModel.fromJson(PreferenceHelper.getPushData(context));

        PreferenceHelper.setPushData(context, null);

        if (null != data) {
            // An already seen key ends the handling, guarding against the same push being opened
            // twice in this process.
            String uniqueKey = openedUniqueKey.get(data.getUniqueKey());

            if (uniqueKey != null) {
                return;
            }

            // Custom pushes return before their key is recorded, so they never enter
            // openedUniqueKey.
            if (data.isCustom()) {
                return;
            }

            openedUniqueKey.put(data.getUniqueKey(), data.getUniqueKey());

            // The target campaign is handed to AdManager before the open is tracked and URLs are
            // queued.
            AdManager.getInstance().setTargetCampaignId(data.getTargetCampaignId());

            PushHelper.trackCampaign(data.getCampaignId());

            // The URL check runs on the core task queue, then the actual opening is posted to the
            // main looper 500 ms later.
            core.addTask(new SafeRunnable() {
                @Override
                protected void runInternal() {
                    if (data.isUrlOpenAction()) {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UrlUtils.openUrls(context, data.getUrl1(), data.getUrl2());

                            }
                        }, 500);
                    }
                }
            });
        }
    }

}
