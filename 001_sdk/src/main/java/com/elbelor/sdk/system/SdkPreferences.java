/*
 * Keeps SDK state in one private SharedPreferences file named by PREFS_FILE. The stored state
 * covers install and version flags, the referrer, the client id and secret key, push, LED and
 * vibration settings, and block entries that carry an end date. Overloads without a context use
 * the context held statically by setContext; the others take a context on each call. The typed
 * helpers return the default, and the writers do nothing, when no preferences object can be
 * obtained. Block entries are written by saveBlockSetting and checked by isBlockedKey, which
 * deletes them once their date has passed.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbelor.sdk.ui.view.MraidView.MraidViewListener.Target;
import com.elbelor.sdk.util.DateUtils;
import com.elbelor.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class SdkPreferences {

	private static final String TAG = SdkPreferences.class.getSimpleName();

	public static final String PREFS_FILE = "com.elbelor.sdk";

	public static final String KEY_EVENT_CACHE = "PREF_KEY_EVENT_CACHE";
	public static final String KEY_INSTALLED = "PREF_KEY_INSTALLED";
    public static final String KEY_SENT_REFERRER = "PREF_KEY_SENT_REFERRER";
	public static final String KEY_PUSHENABLED = "PREF_KEY_PUSHENABLED";
	public static final String KEY_VERSION = "PREF_KEY_VERSION_";
	public static final String KEY_REFERRER = "PREF_KEY_REFERRER";
	public static final String KEY_PUSHDATA = "PREF_KEY_PUSHDATA";
	public static final String KEY_CLIENT_ID = "CLIENT_ID";
	public static final String KEY_SECRET_KEY = "SECRET_KEY";
    public static final String KEY_VIBRATE_SEQ = "PREF_KEY_VIBRATE_SEQ";
    public static final String KEY_LED_COLOR = "PREF_KEY_LED_COLOR";
    public static final String KEY_LED_ON_MS = "PREF_KEY_LED_ON_MS";
    public static final String KEY_LED_OFF_MS = "PREF_KEY_LED_OFF_MS";
    public static final String KEY_PUSH_OPEN_REQUESTED = "PREF_KEY_PUSH_OPEN_REQUESTED";

    public static final String KEY_LAST_DEVICEID = "PREF_KEY_LAST_DEVICEID";

	/**
	 * The reference is weak, so after the context is collected getPreferences returns null and the
	 * context-free helpers fall back to their defaults.
	 */
	private static WeakReference contextRef;

	public static void setContext(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

    /**
     * Returns null instead of throwing when no context is set or the held one has been collected,
     * unlike getContext in AppInfo and DeviceNetwork.
     */
    public static Context getContext() {
		return (contextRef == null) ? null : (Context) contextRef.get();
	}

	public static SharedPreferences getPreferences() {
		return getPreferencesFor(getContext());
	}

	public static SharedPreferences getPreferencesFor(Context context) {
		if (context == null) {
			return null;
		}
		// Every overload opens this same file name, so the static-context and per-call-context
		// paths read and write the same entries.
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	static void putString(String key, String value) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			// commit writes synchronously before returning, and its boolean result is ignored, so
			// a failed write is not reported to the caller.
			settings.edit().putString(key, value).commit();
		}
	}

	static void putString(Context context, String key, String value) {
		SharedPreferences settings = getPreferencesFor(context);
		if (settings != null) {
			settings.edit().putString(key, value).commit();
		}
	}

	static String getString(String key, String defVal) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			return settings.getString(key, defVal);
		}
		return defVal;
	}

	static String getString(Context context, String key, String defVal) {
		SharedPreferences settings = getPreferencesFor(context);
		if (settings != null) {
			return settings.getString(key, defVal);
		}
		return defVal;
	}

	static void putInt(String key, int value) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			settings.edit().putInt(key, value).commit();
		}
	}

	static void putInt(Context context, String key, int value) {
		SharedPreferences settings = getPreferencesFor(context);
		if (settings != null) {
			settings.edit().putInt(key, value).commit();
		}
	}

	static int getInt(String key, int defVal) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			return settings.getInt(key, defVal);
		}
		return defVal;
	}

	static int getInt(Context context, String key, int defVal) {
		SharedPreferences settings = getPreferencesFor(context);
		if (settings != null) {
			return settings.getInt(key, defVal);
		}
		return defVal;
	}

	static void putBoolean(String key, boolean b) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			settings.edit().putBoolean(key, b).commit();
		}
	}

	static void putBoolean(Context context, String key, boolean b) {
		SharedPreferences settings = getPreferencesFor(context);
		if (settings != null) {
			settings.edit().putBoolean(key, b).commit();
		}
	}

	static boolean getBoolean(String key, boolean defVal) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			return settings.getBoolean(key, defVal);
		}
		return defVal;
	}

	static boolean getBoolean(Context context, String key, boolean defVal) {
		SharedPreferences settings = getPreferencesFor(context);
		if (settings != null) {
			return settings.getBoolean(key, defVal);
		}
		return defVal;
	}

	static void removeKey(String key) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			settings.edit().remove(key).commit();
		}
	}

    public static boolean isPushOpenRequested(Context context) {
        return getBoolean(context, KEY_PUSH_OPEN_REQUESTED, false);
    }

    public static void setPushOpenRequested(Context context) {
        putBoolean(context, KEY_PUSH_OPEN_REQUESTED, true);
    }

    public static void clearPushOpenRequested(Context context) {
        putBoolean(context, KEY_PUSH_OPEN_REQUESTED, false);
    }

    public static void setLastDeviceId(String deviceID) {
        putString(KEY_LAST_DEVICEID, deviceID);
    }

    public static String getLastDeviceId() {
        return getString(KEY_LAST_DEVICEID, null);
    }

	/**
	 * Only a non-empty id is stored, and null or "" keeps the old value. Either way the stored
	 * value is returned, so passing null just reads the id back, which is null if none was ever
	 * saved.
	 */
	public static String setClientId(String clientId) {
		if (clientId != null && clientId.length() > 0) {
			putString(KEY_CLIENT_ID, clientId);
		}

		return getString(KEY_CLIENT_ID, null);
	}

	/**
	 * Uses the same rule as setClientId: a non-empty key replaces the stored one, and the stored
	 * value is returned either way.
	 */
	public static String setSecretKey(String secretKey) {
		if (secretKey != null && secretKey.length() > 0) {
			putString(KEY_SECRET_KEY, secretKey);
		}

		return getString(KEY_SECRET_KEY, null);
	}

	/** Checks every stored block entry, which drops the ones whose date has passed. */
	public static void clearBlockSettings(Context context) {
		// The context must not be null, since getAll is called directly on what getPreferencesFor
		// returns. isBlockedKey reads and removes through the statically held context, which opens
		// the same PREFS_FILE.
		Map vals = getPreferencesFor(context).getAll();

		Target[] targets = new Target[]{
				Target.CAMPAIGN, Target.CONTENT
		};
		for (Target target : targets) {
			Set<String> keyString = vals.keySet();
			for (String key : keyString) {
				// Keys have the form BLOCK_<target>_<itemId>, so only keys starting with
				// "BLOCK_" + Target.toString() + "_" are passed on.
				// Calling isBlockedKey deletes any of them that have expired.
				if (key.startsWith("BLOCK_" + target.toString() + "_")) {
					isBlockedKey(key);
				}
			}
		}
	}

	/**
	 * A null target or itemId counts as blocked. Builds the key "BLOCK_<target>_<itemId>", the same
	 * format saveBlockSetting writes.
	 */
	public static boolean isBlockedForDate(String target, String itemId) {
		if (target == null || itemId == null) {
			return true;
		}

		Logger.checkPoint(TAG, "isBlockedUntilUTC(" + target + ", " + itemId + ")");

		// Example: target "CAMPAIGN" and itemId "42" check the key "BLOCK_CAMPAIGN_42".
		return isBlockedKey(String.format("BLOCK_%s_%s", target, itemId));
	}

	public static boolean isBlockedKey(String key) {
		if (key == null) {
			return true;
		}

		// The stored value is the end date string given to saveBlockSetting; a missing entry means
		// not blocked.
		String untilDate = getString(key, null);
		if (untilDate == null) {
			Logger.checkPoint(TAG, "Not Blocked (" + key + ") untilDate is null");
			return false;
		} else if (DateUtils.isPast(untilDate, DateUtils.formatNowUtc())) {
			Logger.checkPoint(TAG, "Not Blocked (" + key + ")");
			removeKey(key);
			return false;
		} else {
			Logger.checkPoint(TAG, "Blocked (" + key + ")");
			return true;
		}
	}

	/**
	 * With blocked false the entry is removed whatever untilDate is. With blocked true, untilDate
	 * is stored as the value that isBlockedKey later compares with the current time.
	 */
	public static void saveBlockSetting(String target, String itemId, boolean blocked, String untilDate) {
		String key = String.format("BLOCK_%s_%s", target, itemId);

		if (blocked) {
			Logger.checkPoint(TAG, "saveBlockSetting : " + key + " = " + untilDate);
			putString(key, untilDate);
		} else {
			Logger.checkPoint(TAG, "remove saveBlockSetting : " + key);
			removeKey(key);
		}
	}

	/** @return true if push is enabled, or true if never set. */
	public static boolean isPushEnabled(Context context) {
		// The default of true means push counts as enabled until setPushEnabled stores false.
		return getBoolean(context, KEY_PUSHENABLED, true);
	}

	public static void setPushEnabled(Context context, boolean pushEnabled) {
		putBoolean(context, KEY_PUSHENABLED, pushEnabled);
	}

	public static void setReferrer(Context context, String value) {
		putString(context, KEY_REFERRER, value);
	}

    public static String getPushData(Context context) {
        return getString(context, KEY_PUSHDATA, null);
    }

	public static void setPushData(Context context, String pushData) {
		putString(context, KEY_PUSHDATA, pushData);
	}
	
	public static boolean isLedEnabled(Context context) {
        int ledOnMs = getInt(context, KEY_LED_ON_MS, 0);
        int ledOffMs = getInt(context, KEY_LED_OFF_MS, 0);
        // The LED counts as enabled only when both stored durations are non-zero. Before setLed,
        // the default of 0 used here means disabled, even though getLedOnMs and getLedOffMs report
        // 1000 for the same unset keys.
        return (ledOnMs != 0 && ledOffMs != 0);
    }

    public static void setLed(Context context, int color, int onMs, int offMs) {
        putInt(context, KEY_LED_COLOR, color);
        putInt(context, KEY_LED_ON_MS, onMs);
        putInt(context, KEY_LED_OFF_MS, offMs);
    }

    public static int getLedColor(Context context){
        return getInt(context, KEY_LED_COLOR, 0xFF00FF00); // defaults to green
    }

    public static int getLedOnMs(Context context){
        return getInt(context, KEY_LED_ON_MS, 1000); // defaults to 1 second
    }

    public static int getLedOffMs(Context context){
        return getInt(context, KEY_LED_OFF_MS, 1000); // defaults to 1 second
    }

    public static boolean hasVibrateSeq(Context context) {
        String seq = getString(context, KEY_VIBRATE_SEQ, null);

        if (seq == null || seq.isEmpty()) {
            return false;
        }
        return true;
    }

    /** @return the vibration sequence, or null if no sequence is set. */
    public static long[] getVibrateSeq(Context context) {
        // This reverses the comma-joined form written by setVibrateSeq; for example "0,250,100"
        // gives {0, 250, 100}. A part that is not a number makes Long.parseLong throw
        // NumberFormatException.
        String seq = getString(context, KEY_VIBRATE_SEQ, null);

        if (seq != null && !seq.isEmpty()) {
            String [] seqArray = seq.split(",");

            long[] longSeq = new long[seqArray.length];

            for (int i = 0; i < seqArray.length; i++){
                longSeq[i] = Long.parseLong(seqArray[i]);
            }

            return longSeq;
        } else {
            return null;
        }
    }

    /** Save the vibration sequence. Null or empty array to clear. */
    public static void setVibrateSeq(Context context, long[] seq) {
        // Values are joined with commas and no spaces, so {0, 250, 100} is stored as "0,250,100".
        if (seq != null && seq.length != 0){
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < seq.length; i++) {
                if(i != 0){
                    sb.append(",");
                }
                sb.append(String.valueOf(seq[i]));
            }

            putString(context, KEY_VIBRATE_SEQ, sb.toString());
        } else {
            // SharedPreferences.Editor treats putString with null as a removal, so hasVibrateSeq
            // returns false afterwards.
            putString(context, KEY_VIBRATE_SEQ, null);
        }
    }

	/**
	 * A live static context is required, because the result of getPreferences is used without a
	 * null check. All four removals go through one edit and one commit.
	 */
	public static void clearInstallState() {
		getPreferences().edit()
                .remove(KEY_INSTALLED)
                .remove(KEY_VERSION)
                .remove(KEY_SENT_REFERRER)
                .remove(KEY_REFERRER).commit();
	}

	public static boolean isInstalled() {
		return getBoolean(KEY_INSTALLED, false);
	}

	public static String getVersion() {
        return getString(KEY_VERSION, null);
	}

    public static void markReferrerSent() {
        putBoolean(KEY_SENT_REFERRER, true);
    }

	public static boolean isReferrerSent() {
		return getBoolean(KEY_SENT_REFERRER, false);
	}

    public static String getReferrer() {
        return getString(KEY_REFERRER, null);
    }

    /**
     * Stores the installed flag and the current version name from AppInfo in one commit, so
     * isInstalled and getVersion change together. Both this class and AppInfo must hold a live
     * context.
     */
    public static void markInstalled() {
		SharedPreferences settings = getPreferences();

		String version = AppInfo.getVersionName();

		settings.edit()
				.putBoolean(KEY_INSTALLED, true)
				.putString(KEY_VERSION, version)
				.commit();
	}

}
