/*
 * Wraps one SharedPreferences file holding the SDK's persisted flags: push state, notification
 * lights and vibration, client credentials, install and referrer markers, and time-limited block
 * entries. Each typed getter and setter comes in two forms, one taking a context and one using the
 * weakly held context from setApplicationContext. When that context is null, writes are dropped
 * and reads return the caller's default. Every write uses commit. Block entries map a key built
 * from a target and an item ID to a UTC timestamp, and they are deleted lazily once that time has
 * passed.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.DateTimeUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PreferenceHelper {

    private static final String TAG = PreferenceHelper.class.getSimpleName();

    public static final String PREF_SPACE_NAME = "com.elbelor.sdk";

    public static final String PREF_KEY_EVENT_CACHE = "PREF_KEY_EVENT_CACHE";
    
    public static final String PREF_KEY_INSTALLED = "PREF_KEY_INSTALLED";
    public static final String PREF_KEY_SENT_REFERRER = "PREF_KEY_SENT_REFERRER";
    public static final String PREF_KEY_PUSHENABLED = "PREF_KEY_PUSHENABLED";
    /**
     * Used as a complete key on its own; the trailing underscore is part of the key name.
     */
    public static final String PREF_KEY_VERSION = "PREF_KEY_VERSION_";
    public static final String PREF_KEY_REFERRER = "PREF_KEY_REFERRER";
    public static final String PREF_KEY_PUSHDATA = "PREF_KEY_PUSHDATA";
    public static final String PREF_KEY_CLIENT_ID = "CLIENT_ID";
    public static final String PREF_KEY_SECRET_KEY = "SECRET_KEY";
    
    public static final String PREF_KEY_VIBRATE_SEQ = "PREF_KEY_VIBRATE_SEQ";

    public static final String PREF_KEY_LED_COLOR = "PREF_KEY_LED_COLOR";
    public static final String PREF_KEY_LED_ON_MS = "PREF_KEY_LED_ON_MS";
    public static final String PREF_KEY_LED_OFF_MS = "PREF_KEY_LED_OFF_MS";
    
    public static final String PREF_KEY_PUSH_OPEN_REQUESTED = "PREF_KEY_PUSH_OPEN_REQUESTED";
    
    public static final String PREF_KEY_LAST_DEVICEID = "PREF_KEY_LAST_DEVICEID";
    
    /**
     * Weak reference, so once the context is collected the no-context helpers behave as if it was
     * never set.
     */
    private static WeakReference<Context> applicationContextRef;

    public static void setApplicationContext(Context applicationContext) {
        applicationContextRef = new WeakReference<Context>(applicationContext);
    }
    
    public static Context getApplicationContext() {
        // Returns null both before setApplicationContext and after the context is collected.
        return (applicationContextRef == null) ? null : applicationContextRef.get();
    }
    
    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getApplicationContext());
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // Mode 0 is MODE_PRIVATE, so the file belongs to this app alone.
        return context.getSharedPreferences(PREF_SPACE_NAME, 0);
    }
    
    /**
     * Uses the stored context; with none, the write is silently skipped.
     */
    static void putStringPref(String key, String value) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            // commit writes synchronously on the calling thread; its boolean result is ignored.
            pref.edit().putString(key, value).commit();
        }
    }

    static void putStringPref(Context context, String key, String value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putString(key, value).commit();
        }
    }
    
    /**
     * Returns defValue both when the key is absent and when no context is stored.
     */
    static String getStringPref(String key, String defValue) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            return pref.getString(key, defValue);
        }
        return defValue;
    }

    static String getStringPref(Context context, String key, String defValue) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getString(key, defValue);
        }
        return defValue;
    }

    static void putIntPref(String key, int value) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            pref.edit().putInt(key, value).commit();
        }
    }

    static void putIntPref(Context context, String key, int value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putInt(key, value).commit();
        }
    }
    
    static int getIntPref(String key, int defValue) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            return pref.getInt(key, defValue);
        }
        return defValue;
    }

    static int getIntPref(Context context, String key, int defValue) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getInt(key, defValue);
        }
        return defValue;
    }
    
    static void putBooleanPref(String key, boolean value) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            pref.edit().putBoolean(key, value).commit();
        }
    }

    static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putBoolean(key, value).commit();
        }
    }
    
    static boolean getBooleanPref(String key, boolean defValue) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            return pref.getBoolean(key, defValue);
        }
        return defValue;
    }

    static boolean getBooleanPref(Context context, String key, boolean defValue) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getBoolean(key, defValue);
        }
        return defValue;
    }
    
    static void removePref(String key) {
        SharedPreferences pref = getSharedPreferences();
        if (pref != null) {
            pref.edit().remove(key).commit();
        }
    }
    
    /**
     * Defaults to false, so an unset flag means no open request is pending; setPushOpenRequested
     * and setPushOpenRequestHandled flip it.
     */
    public static boolean isPushOpenRequested(Context context) {
        return getBooleanPref(context, PREF_KEY_PUSH_OPEN_REQUESTED, false);
    }
    
    public static void setPushOpenRequested(Context context) {
        putBooleanPref(context, PREF_KEY_PUSH_OPEN_REQUESTED, true);
    }
    
    public static void setPushOpenRequestHandled(Context context) {
        putBooleanPref(context, PREF_KEY_PUSH_OPEN_REQUESTED, false);
    }
    
    public static void setLastDeviceId(String lastDeviceId) {
    	putStringPref(PREF_KEY_LAST_DEVICEID, lastDeviceId);
    }
    
    public static String getLastDeviceId() {
    	return getStringPref(PREF_KEY_LAST_DEVICEID, null);
    }

    /**
     * Stores clientId only when it is non-null and non-empty, then returns whatever is stored.
     * Passing null or "" therefore reads back the earlier value, or null if none was ever saved.
     */
    public static String getAndUpdateClientId(String clientId) {
        if (clientId != null && clientId.length() > 0) {
            putStringPref(PREF_KEY_CLIENT_ID, clientId);
        }

        return getStringPref(PREF_KEY_CLIENT_ID, null);
    }

    /**
     * Same rule as getAndUpdateClientId, applied to the SECRET_KEY entry.
     */
    public static String getAndUpdateSecretKey(String secretKey) {
        if (secretKey != null && secretKey.length() > 0) {
            putStringPref(PREF_KEY_SECRET_KEY, secretKey);
        }

        return getStringPref(PREF_KEY_SECRET_KEY, null);
    }

    /**
     * Reads all entries through the given context, while each isBlockedUntilUTC(key) call reads
     * and removes through the stored application context; its boolean result is discarded here.
     */
    public static void clearExpiredBlock(Context context) {
        SharedPreferences pref = getSharedPreferences(context);

        Map<String, ?> prefMap = pref.getAll();

        // Checking a block key removes it once it has expired
        for (MraidView.MraidViewListener.Target target : new MraidView.MraidViewListener.Target[] {
                MraidView.MraidViewListener.Target.CAMPAIGN, MraidView.MraidViewListener.Target.CONTENT }) {
            for (String key : prefMap.keySet()) {
                // A key matches when it starts with BLOCK_, the target's string form and an
                // underscore, the same shape saveBlockSetting writes.
                if (key.startsWith("BLOCK_" + target.toString() + "_")) {
                    isBlockedUntilUTC(key);
                }
            }
        }
    }

    /**
     * A null target or itemID counts as blocked. For example, target "CAMPAIGN" with itemID "42"
     * gives the key BLOCK_CAMPAIGN_42.
     */
    public static boolean isBlockedUntilUTC(String target, String itemID) {
        if (target == null || itemID == null) {
            return true;
        }

        VPLog.cp(TAG, "isBlockedUntilUTC(" + target + ", " + itemID + ")");

        String key = String.format("BLOCK_%s_%s", target, itemID);
        return isBlockedUntilUTC(key);
    }

    /**
     * A null key counts as blocked, and a missing entry counts as not blocked. Otherwise the
     * stored UTC timestamp is compared with the current one.
     */
    public static boolean isBlockedUntilUTC(String key) {
        if (key == null) {
            return true;
        }

        String untilUTCDate = getStringPref(key, null);

        if (untilUTCDate == null) {
            VPLog.cp(TAG, "Not Blocked (" + key + ") untilDate is null");
            return false;
        }

        String nowUTCDate = DateTimeUtils.getCurrentUTCTimestamp();
        // Once the stored time is past, as judged by DateTimeUtils.isPast, the entry is deleted,
        // so the next check finds no entry and returns false straight away.
        if (DateTimeUtils.isPast(untilUTCDate, nowUTCDate)) {
            VPLog.cp(TAG, "Not Blocked (" + key + ")");
            // remove
            removePref(key);
            return false;
        }

        VPLog.cp(TAG, "Blocked (" + key + ")");
        return true;
    }

    /**
     * Builds the same BLOCK_target_itemID key that isBlockedUntilUTC reads. Blocking stores
     * utcDate as the expiry; unblocking deletes the entry, which ends the block at once.
     */
    public static void saveBlockSetting(String target, String itemID, boolean block, String utcDate) {
        String key = String.format("BLOCK_%s_%s", target, itemID);
        if (block) {
            VPLog.cp(TAG, "saveBlockSetting : " + key + " = " + utcDate);
            putStringPref(key, utcDate);
        }
        else {
            VPLog.cp(TAG, "remove saveBlockSetting : " + key);
            removePref(key);
        }
    }

    public static boolean isPushEnabled(Context context) {
        // Push is on by default until setPushEnable stores false.
        return getBooleanPref(context, PREF_KEY_PUSHENABLED, true);
    }
    
    public static void setPushEnable(Context context, boolean enabled) {
        putBooleanPref(context, PREF_KEY_PUSHENABLED, enabled);
    }
    
    public static void setReferrer(Context context, String referrer) {
        putStringPref(context, PREF_KEY_REFERRER, referrer);
    }
    
    public static String getPushData(Context context) {
        return getStringPref(context, PREF_KEY_PUSHDATA, null);
    }

    public static void setPushData(Context context, String pushData) {
        putStringPref(context, PREF_KEY_PUSHDATA, pushData);
    }

    public static boolean showNotificationLights(Context context) {
        int onMs = getIntPref(context, PREF_KEY_LED_ON_MS, 0);
        int offMs = getIntPref(context, PREF_KEY_LED_OFF_MS, 0);
        
        // Both durations must be stored as non-zero. With nothing stored they read 0 here, so
        // lights are off even though the on and off getters would default to 1000.
        return (onMs != 0) && (offMs != 0);
    }
    
    public static void setNotificationLights(Context context, int argb, int onMs, int offMs) {
        putIntPref(context, PREF_KEY_LED_COLOR, argb);
        putIntPref(context, PREF_KEY_LED_ON_MS, onMs);
        putIntPref(context, PREF_KEY_LED_OFF_MS, offMs);
    }
    
    public static int getNotificationLightsColor(Context context) {
        // Default is opaque green, ARGB 0xFF00FF00, when no colour was stored.
        return getIntPref(context, PREF_KEY_LED_COLOR, 0xFF00FF00);
    }
    
    public static int getNotificationLightsOnMs(Context context) {
        return getIntPref(context, PREF_KEY_LED_ON_MS, 1000);
    }
    
    public static int getNotificationLightsOffMs(Context context) {
        return getIntPref(context, PREF_KEY_LED_OFF_MS, 1000);
    }
    
    public static boolean useNotificationVibrate(Context context) {
        String vibrateSeq = getStringPref(context, PREF_KEY_VIBRATE_SEQ, null);
        // True only for a stored, non-empty sequence.
        return (vibrateSeq != null && !vibrateSeq.isEmpty());
    }
    
    public static long[] getNotificationVibratePattern(Context context) {
        String vibrateSeq = getStringPref(context, PREF_KEY_VIBRATE_SEQ, null);
        if (vibrateSeq != null && !vibrateSeq.isEmpty()) {
            // The sequence is stored comma-separated, so "0,250,100" parses to {0, 250, 100}; a
            // non-numeric part makes Long.parseLong throw NumberFormatException.
            String[] vibseq = vibrateSeq.split(",");
            long[] pattern = new long[vibseq.length];
            for (int i = 0; i < vibseq.length; ++i) {
                pattern[i] = Long.parseLong(vibseq[i]);
            }
            return pattern;
        } else {
            return null;
        }
    }
    
    public static void setNotificationVibrate(Context context, long[] pattern) {
        // A null or empty pattern stores null, which SharedPreferences treats as removing the key.
        if (pattern != null && pattern.length != 0) {
            StringBuilder builder = new StringBuilder();
            for(int i=0; i<pattern.length; ++i) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(String.valueOf(pattern[i]));
            }
            String vibrateSeq = builder.toString();
            putStringPref(context, PREF_KEY_VIBRATE_SEQ, vibrateSeq);
        } else {
            putStringPref(context, PREF_KEY_VIBRATE_SEQ, null);
        }
    }
    
    /**
     * Clears the install flag, the saved version and both referrer entries in one commit, so
     * hasSavedInstalled and hasSentReferrer return false afterwards; push and block entries are
     * untouched.
     */
    public static void resetInstalled() {
        SharedPreferences pref = getSharedPreferences();
        pref.edit()
            .remove(PREF_KEY_INSTALLED)
            .remove(PREF_KEY_VERSION)
            .remove(PREF_KEY_SENT_REFERRER)
            .remove(PREF_KEY_REFERRER)
            .commit();
    }

    public static boolean hasSavedInstalled() {
        return getBooleanPref(PREF_KEY_INSTALLED, false);
    }

    public static String getSavedVersion() {
        return getStringPref(PREF_KEY_VERSION, null);
    }

    public static void saveSentReferrer() {
        putBooleanPref(PREF_KEY_SENT_REFERRER, true);
    }

    public static boolean hasSentReferrer() {
        return getBooleanPref(PREF_KEY_SENT_REFERRER, false);
    }

    public static String getReferrer() {
        return getStringPref(PREF_KEY_REFERRER, null);
    }

    /**
     * Writes the installed flag and the version name from AppInfo in a single commit, so
     * hasSavedInstalled and getSavedVersion change together; resetInstalled undoes both.
     */
    public static void saveInstalled() {
        SharedPreferences pref = getSharedPreferences();
        String appVersion = AppInfo.getVersionName();
        pref.edit()
            .putBoolean(PREF_KEY_INSTALLED, true)
            .putString(PREF_KEY_VERSION, appVersion)
            .commit();
    }
}
