/*
 * Turns an incoming push bundle into a popup activity or a system notification, and later replays
 * a stored push open. treatPushMessage checks the bundle's "vp" query string and the "alert"
 * inside its "aps" JSON, passes every parsed push to the PushManager listener, then fills a
 * PushModel and hands it to showPush. showPush picks a popup or a notification by the model's
 * type, loading the image on a background task first when there is one. Tapping the notification
 * sends a broadcast carrying the model. handlePushOpenIfExists reads the push stored in
 * SdkPreferences, tracks one PushOpenEvent per unique key and may open its URLs.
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
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.LocaleMap;
import com.elbelor.sdk.SafeRunnable;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.VPPopupActivity;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.events.PushOpenEvent;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.BitmapListener;
import com.elbelor.sdk.util.BitmapLoadTask;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.UrlOpener;
import com.elbelor.sdk.util.VPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
	private static final String TAG = PushHelper.class.getSimpleName();
	
	public static final String PUSH_NOTIFICATION_ICON_KEY = "com.elbelor.sdk.notifiction.icon";
	
	/**
	 * Used as a set of unique keys whose open has already been handled in this process. Entries
	 * are only ever added, so it grows by one for each tracked open.
	 */
	private static HashMap<String, String> openedUniqueKey = new HashMap<String, String>();
	
	/**
	 * @return true if consumed
	 */
	public static boolean treatPushMessage(final Context context, Bundle bundle) {
		// Any exception below is reported and turned into false, so a push that fails midway
		// counts as not consumed.
		try {
			if (bundle == null)
				return false;
			
			String vp = bundle.getString("vp");
			// Without a "vp" string the bundle is left unconsumed.
			if (vp == null) {
				return false;
			} 
			
			final PushModel push = new PushModel();
			String alert_json = bundle.getString("aps");
			String msg = null;
			try {
				// A parse error leaves msg null, which returns false just below.
				msg = new JSONObject(alert_json).getString("alert");
			} catch (JSONException je) {
				VPLog.v(TAG, "aps parsing error");
			}
			
			if (msg == null) {
				VPLog.v(TAG, "msg is null");
				return false;
			}
			
			if (!CommonUtils.isQueryString(vp)) {
				VPLog.v(TAG, "vp is malformed");
				return false;
			} 
			
			// Each key of the query string becomes a map entry read below: for example, "t"
			// becomes the title and "ci" the campaign id.
			Map<String, String> vpdata = CommonUtils.parseQuery(vp);
			if (vpdata.isEmpty()) {
				VPLog.v(TAG, "vp is empty");
				return false;
			}

			// The listener gets the push's fields with its message, even when nothing is shown.
			PushManager.callOnMessage(new JSONObject(vpdata).put("message", msg).toString());
			// With showing turned off in PushManager, the listener has already had the push, but
			// false is returned and nothing is displayed.
			if (!PushManager.getShowingNotificationEnabled()) {
				return false;
			}

			String ver = vpdata.get("v");
			String pushType = vpdata.get("p");
			String title = vpdata.get("t");
			String ci = vpdata.get("ci");
			String tci = vpdata.get("tci");
			String action = vpdata.get("a");
			String url1 = vpdata.get("u1");
			String url2 = vpdata.get("u2");
			String imageUrl = vpdata.get("i");
			int imageWidth = 0;
			int imageHeight = 0;
			
			// Integer.parseInt throws NumberFormatException for both null and non-numeric text, so
			// a missing or bad "w" or "h" leaves that size at 0.
			try {
				imageWidth = Integer.parseInt(vpdata.get("w"));
			} catch (NumberFormatException e) { }
			try {
				imageHeight = Integer.parseInt(vpdata.get("h"));
			} catch (NumberFormatException e) { }

			VPLog.cp(TAG, "Push Receive - campaignId : " + ci);
			
			// Returns true here: the push is consumed even though the user turned pushes off and
			// nothing is shown.
			if (!SdkPreferences.isPushEnabled(context)) {
				VPLog.cp(TAG, "Push emitted - not enabled");
				return true;
			}
			push.setType(pushType);
			push.setPositiveText(LocaleMap.OPEN.getLocalizedMessage(context));
			push.setPositiveAction("elbelor://open");
			push.setNegativeText(LocaleMap.CLOSE.getLocalizedMessage(context));
			push.setNegativeAction("elbelor://close");
			push.setMessage(msg);
			push.setCampaignId(ci);
			push.setTargetCampaignId(tci);
			push.setTimestamp(String.valueOf(System.currentTimeMillis()));
			push.setAction(action);
			push.setUrl1(url1);
			push.setUrl2(url2);
			push.setImageUrl(imageUrl);
			push.setImageWidth(imageWidth);
			push.setImageHeight(imageHeight);
			// A missing or empty "t" falls back to the application's label.
			if (title == null || title.length() == 0) {
				// loadLabel reads a literal android:label as well as a string resource.
				title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			} 
			push.setTitle(title);
			
			showPush(context, push);
			return true;
		} catch (Exception e) {
			ErrorReporter.report(e);
			return false;
		}
	}
	
	public static void handlePushOpenIfExists(final Context context, final ElbeLorCore core) {
		VPLog.v(TAG, "try to treat push_open");
		// The flag is cleared before the data is handled, so a second call does nothing until a
		// new open is requested.
		if (SdkPreferences.isPushOpenRequested(context)) {
			SdkPreferences.clearPushOpenRequested(context);
			treatPushData(context, core);	
		}
	}
	
	private static void treatPushData(final Context context, final ElbeLorCore core) {
		// The stored data is cleared right after it is read, so it is consumed even when the check
		// below skips it.
		final PushModel data = PushModel.fromJson(SdkPreferences.getPushData(context));
		SdkPreferences.setPushData(context, null);
		if (data != null) {
			String uniqueKey = openedUniqueKey.get(data.getUniqueKey());
			// Custom pushes, built by showNotification, are never tracked.
			if (uniqueKey != null || data.isCustom()) // prevents handling the same push open twice
				return;
			openedUniqueKey.put(data.getUniqueKey(), data.getUniqueKey());
			// The target campaign is set at once, before the queued task runs.
			AdManager.getInstance().setTargetCampaignId(data.getTargetCampaignId());
			core.addTask(new SafeRunnable() {
				@Override
				protected void runInternal() {
					new PushOpenEvent(data.getCampaignId()).track();
					if (data.isUrlOpenAction()) {
						// The URLs open after a 500 ms delay.
						UrlOpener.openUrlDelayed(context, data.getUrl1(), data.getUrl2(), 500);
					}
				}
			});
		}
	}
	
	public static void showPush(final Context context, final PushModel push) {
		final Context applicationContext = context.getApplicationContext();
		SessionManager sessionManager = SessionManager.getInstance();
		// While a session is started, every push is forced to a notification, so a popup is shown
		// only when no session is running.
		if (sessionManager != null && sessionManager.isStarted()) {
			push.setType(PushModel.TYPE_NOTIFICATION);
		} else {
			VPLog.d(TAG, "sessionManager is not started");
		}
		if (PushModel.TYPE_POPUP.equals(push.getType()) || PushModel.TYPE_POPUP_UNLOCK.equals(push.getType())) {
			Intent intent = new Intent(applicationContext, VPPopupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("vp_push_data", push);
			applicationContext.startActivity(intent);
		} else if (PushModel.TYPE_NOTIFICATION.equals(push.getType())) {
			// The image is fetched only on Jelly Bean or later. When it is, the notification is
			// posted from the load callback, so it appears only after that callback runs.
			boolean loadImage = push.hasImage() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
			if (loadImage) {
				new BitmapLoadTask(push.getImageUrl(), new BitmapListener() {
					@Override
					public void onBitmapLoaded(Bitmap image) {
						PushHelper.generateAndShowNotification(context, push, applicationContext, image);
					}
				}).execute();
			} else {
				generateAndShowNotification(context, push, applicationContext, null);
			}
		}
	}

	private static void generateAndShowNotification(final Context context,
			final PushModel push, final Context applicationContext, Bitmap image) {
		Intent intent = new Intent(PushOpenSender.ACTION_NOTIFICATION_OPENED);
		intent.putExtra("vp_push_data", push);
		intent.putExtra("vp_package_name", context.getPackageName());
		intent.setPackage(context.getPackageName());
		
		// The request code is the unique key parsed as a long and cast to int, keeping only its
		// low 32 bits: 4294967297 becomes 1. Different codes give each push its own PendingIntent,
		// and FLAG_UPDATE_CURRENT refreshes the extras when a code repeats.
		PendingIntent contentIntent = PendingIntent.getBroadcast(applicationContext, 
				(int) Long.parseLong(push.getUniqueKey()), intent, 
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		boolean showNotificationLights = SdkPreferences.isLedEnabled(context);
		boolean useNotificationVibrate = SdkPreferences.hasVibrateSeq(context);
		int color = SdkPreferences.getLedColor(context);
		int onMs = SdkPreferences.getLedOnMs(context);
		int offMs = SdkPreferences.getLedOffMs(context);
		long[] pattern = SdkPreferences.getVibrateSeq(context);

		CommonUtils.getApplicationInfo(applicationContext);
		
		// System defaults cover only what the preferences leave unset. A custom vibration with
		// lights off gives DEFAULT_LIGHTS alone; both unset gives DEFAULT_ALL, which adds the
		// default sound; both set gives 0.
		int defaults = 0;
		if (!useNotificationVibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (!showNotificationLights) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		if (!showNotificationLights && !useNotificationVibrate) {
			defaults = Notification.DEFAULT_ALL;
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setTicker(push.getTitle() + " - " + push.getMessage())
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentTitle(push.getTitle())
				.setContentText(push.getMessage())
				.setContentIntent(contentIntent);
		final int iconId = getIconId(context);
		// With no icon id found, no small icon is set.
		if (iconId > 0) {
			builder.setSmallIcon(iconId);
		}
		
		if (useNotificationVibrate) {
			builder.setVibrate(pattern);
		}
		
		if (showNotificationLights) {
			builder.setLights(color, onMs, offMs);
		}

		if (image != null) {
			final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
		            .bigPicture(image)
		            .setBigContentTitle(push.getTitle())
		            .setSummaryText(push.getMessage());
			builder.setStyle(style);
		}
		final Notification noti = builder.build();
		NotificationManager notificationManager = (NotificationManager) applicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The campaign id is the notification id, so a later push with the same campaign id
		// replaces the one shown.
		notificationManager.notify(Integer.parseInt(push.getCampaignId()), noti);
	}
	
	/**
	 * Returns the drawable id from the PUSH_NOTIFICATION_ICON_KEY meta-data when present, else the
	 * application icon, and 0 when the package lookup fails.
	 */
	private static int getIconId(Context context) {
		final int icon;
		try {
			final ApplicationInfo app = context.getPackageManager().
					getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			final Bundle metaData = app.metaData;
			if (metaData != null && metaData.containsKey(PUSH_NOTIFICATION_ICON_KEY)) {
				icon = metaData.getInt(PUSH_NOTIFICATION_ICON_KEY);
			} else {
				icon = app.icon;
			}
			return icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Shows a local message through the same path as a push. The id becomes both campaign id and
	 * notification id, and the custom flag keeps its open from being tracked.
	 */
	public static void showNotification(Context context, int id, String title, String message, String type) {
		PushModel push = new PushModel();
		push.setCampaignId(String.valueOf(id));
		push.setType(type);
		push.setTitle(title);
		push.setMessage(message);
		push.setCustom(true);
		push.setTimestamp(String.valueOf(System.currentTimeMillis()));
		push.setPositiveText(LocaleMap.OPEN.getLocalizedMessage(context));
		push.setPositiveAction("elbelor://open");
		push.setNegativeText(LocaleMap.CLOSE.getLocalizedMessage(context));
		push.setNegativeAction("elbelor://close");
		showPush(context, push);
		
	}
}
