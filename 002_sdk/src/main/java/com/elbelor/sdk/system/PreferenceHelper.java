package com.elbelor.sdk.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.DateTimeUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Every write below uses commit(), so it reaches storage before the call returns and blocks the
 * calling thread until then.
 */
@SuppressLint("ApplySharedPref")
public class PreferenceHelper {
	private static final String TAG = PreferenceHelper.class.getSimpleName();
	
	public static final String PREF_SPACE_NAME = "com.elbelor.sdk";
	
	private static final String PREF_KEY_INSTALLED = "PREF_KEY_INSTALLED";
	private static final String PREF_KEY_SENT_REFERRER = "PREF_KEY_SENT_REFERRER";
	private static final String PREF_KEY_PUSHENABLED = "PREF_KEY_PUSHENABLED";
	private static final String PREF_KEY_VERSION = "PREF_KEY_VERSION_";
	private static final String PREF_KEY_REFERRER = "PREF_KEY_REFERRER";
	private static final String PREF_KEY_PUSHDATA = "PREF_KEY_PUSHDATA";
	private static final String PREF_KEY_PUSHTOKEN = "PREF_KEY_PUSHTOKEN";
	private static final String PREF_KEY_CLIENT_ID = "CLIENT_ID";
	private static final String PREF_KEY_SECRET_KEY = "SECRET_KEY";
	private static final String PREF_KEY_VIBRATE_SEQ = "PREF_KEY_VIBRATE_SEQ";
	private static final String PREF_KEY_LED_COLOR = "PREF_KEY_LED_COLOR";
	private static final String PREF_KEY_LED_ON_MS = "PREF_KEY_LED_ON_MS";
	private static final String PREF_KEY_LED_OFF_MS = "PREF_KEY_LED_OFF_MS";
	private static final String PREF_KEY_PUSH_OPEN_REQUESTED = "PREF_KEY_PUSH_OPEN_REQUESTED";
	private static final String PREF_KEY_LAST_DEVICEID = "PREF_KEY_LAST_DEVICEID";
	private static final String PREF_KEY_WAITING_PACKAGE_INSTALLED = "PREF_WAITING_PACKAGE_INSTALLED";

	/**
	 * Held weakly, so the no-context helpers return their default or skip the write once this is
	 * cleared or was never set.
	 */
	private static WeakReference<Context> applicationContextRef;
	/**
	 * ApplicationContext 설정
	 * @param applicationContext
	 */
	public static void setApplicationContext(Context applicationContext) {
		applicationContextRef = new WeakReference<Context>(applicationContext);
	}
	
	/**
	 * ApplicationContext 조회
	 * @return applicationContextRef
	 */
	public static Context getApplicationContext() {
		return applicationContextRef == null ? null : applicationContextRef.get();
	}
	
	/**
	 * SharedPreference 조회 by ApplicationContext
	 * @return SharedPreferences
	 */
	private static SharedPreferences getSharedPreferences() {
		Context context = getApplicationContext();
		return getSharedPreferences(context);
	}
	
	/**
	 * SharedPreference 조회
	 * @param context
	 * @return sharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// A null context yields null, and every caller then falls back to its default value or
		// drops the write.
		if (context == null) return null;
		return context.getSharedPreferences(PREF_SPACE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * String 타입 데이터 저장 by ApplicationContext
	 * @param pref
	 * @param value
	 */
	private static void putStringPref(final String pref, final String value) {
		final SharedPreferences prefs = getSharedPreferences();
		if (null != prefs) {
			prefs.edit().putString(pref, value).commit();
		}
	}
	
	/**
	 * String 타입 데이터 저장
	 * @param context
	 * @param pref
	 * @param value
	 */
	private static void putStringPref(Context context, final String pref, final String value) {
		final SharedPreferences prefs = getSharedPreferences(context);
		if (null != prefs) {
			prefs.edit().putString(pref, value).commit();
		}
	}
	
	/**
	 * String 타입 데이터 조회 by ApplicationContext
	 * @param pref
	 * @param defValue
	 * @return 조회 데이터
	 */
	private static String getStringPref(String pref, String defValue) {
		final SharedPreferences prefs = getSharedPreferences();
		if (null != prefs) {
			return prefs.getString(pref, defValue);
		}
		return defValue;
	}
	
	/**
	 * String 타입 데이터 조회
	 * @param context
	 * @param pref
	 * @param defValue
	 * @return 조회 데이터
	 */
	private static String getStringPref(Context context, final String pref, final String defValue) {
		final SharedPreferences prefs = getSharedPreferences(context);
		if (null != prefs) {
			return prefs.getString(pref, defValue);
		}
		return defValue;
	}

	/**
	 * int 타입 데이터 저장 by ApplicationContext
	 * @param pref
	 * @param value
	 */
	static void putIntPref(final String pref, final int value) {
		final SharedPreferences prefs = getSharedPreferences();
		if (null != prefs) {
			prefs.edit().putInt(pref, value).commit();
		}
	}
	
	/**
	 * int 타입 데이터 저장
	 * @param context
	 * @param pref
	 * @param value
	 */
	private static void putIntPref(Context context, final String pref, final int value) {
		final SharedPreferences prefs = getSharedPreferences(context);
		if (null != prefs) {
			prefs.edit().putInt(pref, value).commit();
		}
	}
	
	/**
	 * int 타입 데이터 조회 by ApplicationContext
	 * @param pref
	 * @param defValue
	 * @return 조회 데이터
	 */
	static int getIntPref(String pref, int defValue) {
		final SharedPreferences prefs = getSharedPreferences();
		if (null != prefs) {
			return prefs.getInt(pref, defValue);
		}
		return defValue;
	}
	
	/**
	 * int 타입 데이터 조회
	 * @param context
	 * @param pref
	 * @param defValue
	 * @return 조회 데이터
	 */
	private static int getIntPref(Context context, String pref, int defValue) {
		final SharedPreferences prefs = getSharedPreferences(context);
		if (null != prefs) {
			return prefs.getInt(pref, defValue);
		}
		return defValue;
	}
	
	/**
	 * boolean 타입 데이터 저장 by ApplicationContext
	 * @param pref
	 * @param value
	 */
	private static void putBooleanPref(final String pref, final boolean value) {
		final SharedPreferences prefs = getSharedPreferences();
		if (null != prefs) {
			prefs.edit().putBoolean(pref, value).commit();
		}
	}
	
	/**
	 * boolean 타입 데이터 저장
	 * @param context
	 * @param pref
	 * @param value
	 */
	private static void putBooleanPref(Context context, final String pref, final boolean value) {
		final SharedPreferences prefs = getSharedPreferences(context);
		if (null != prefs) {
			prefs.edit().putBoolean(pref, value).commit();
		}
	}
	
	/**
	 * boolean 타입 데이터 조회 by ApplicationContext
	 * @param pref
	 * @param defValue
	 * @return 조회 데이터
	 */
	private static boolean getBooleanPref(String pref, boolean defValue) {
		final SharedPreferences prefs = getSharedPreferences();
		if (null != prefs) {
			return prefs.getBoolean(pref, defValue);
		}
		return defValue;
	}
	
	/**
	 * boolean 타입 데이터 조회
	 * @param context
	 * @param pref
	 * @param defValue
	 * @return 조회 데이터
	 */
	private static boolean getBooleanPref(Context context, String pref, boolean defValue) {
		final SharedPreferences prefs = getSharedPreferences(context);
		if (null != prefs) {
			return prefs.getBoolean(pref, defValue);
		}
		return defValue;
	}
	
	/**
	 * 데이터 삭제 by ApplicationContext
	 * @param pref
	 */
	private static void removePref(String pref) {
		final SharedPreferences prefs = getSharedPreferences();
		if (null != prefs) {
			prefs.edit().remove(pref).commit();
		}
	}
	
	/**
	 * PushOpen 여부 조회
	 * @param context
	 * @return
	 */
	public static boolean isPushOpenRequested(Context context) {
		return getBooleanPref(context, PREF_KEY_PUSH_OPEN_REQUESTED, false);
	}
	
	/**
	 * PushOpen 셋팅
	 * @param context
	 */
	public static void setPushOpenRequested(Context context) {
		putBooleanPref(context, PREF_KEY_PUSH_OPEN_REQUESTED, true);
	}

	/**
	 * PushOpen 해제
	 * @param context
	 */
	public static void setPushOpenRequestHandled(Context context) {
		putBooleanPref(context, PREF_KEY_PUSH_OPEN_REQUESTED, false);
	}
	
	/**
	 * DeviceId 저장
	 * @param deviceId
	 */
	public static void setLastDeviceId(String deviceId) {
		putStringPref(PREF_KEY_LAST_DEVICEID, deviceId);
	}
	
	/**
	 * DeviceId 조회
	 * @return deviceId
	 */
	public static String getLastDeviceId() {
		return getStringPref(PREF_KEY_LAST_DEVICEID, null);
	}
	
	/**
	 * ClientId 갱신
	 * @param clientId
	 * @return clientId
	 */
	public static String getAndUpdateClientId(String clientId) {
		// A null or empty argument keeps the stored value. The result is null if nothing was ever
		// saved or no application context is set.
		if (clientId != null && clientId.length() > 0)
			putStringPref(PREF_KEY_CLIENT_ID, clientId);
		return getStringPref(PREF_KEY_CLIENT_ID, null);
	}
	
	/**
	 * SecretKey 갱신
	 * @param secretKey
	 * @return secretKey
	 */
	public static String getAndUpdateSecretKey(String secretKey) {
		// Same rule as the client id: only a non-empty key overwrites the stored one.
		if (secretKey != null && secretKey.length() > 0)
			putStringPref(PREF_KEY_SECRET_KEY, secretKey);
		return getStringPref(PREF_KEY_SECRET_KEY, null);
	}
	
	/**
	 * 만료된 배너 삭제
	 * @param context
	 */
	public static void clearExpiredBlock(Context context) {
		SharedPreferences prefs = getSharedPreferences(context);
		if (null != prefs) {
			Map<String, ?> blockViewKey = prefs.getAll();
			MraidView.MraidViewListener.Target[] bannerTypes = new MraidView.MraidViewListener.Target[] { MraidView.MraidViewListener.Target.CAMPAIGN, MraidView.MraidViewListener.Target.CONTENT };
			for (MraidView.MraidViewListener.Target type : bannerTypes) {
				for (String key : blockViewKey.keySet()) {
					if (key.startsWith("BLOCK_" + type.toString() + "_")) {
						// Called only for its side effect of removing expired entries. The result
						// is ignored.
						isBlockedUntilUTC(key);
					}
				}
			}
		}
	}
	
	/**
	 * 만료된 배너 확인
	 * @param target
	 * @param id
	 * @return boolean
	 */
	public static boolean isBlockedUntilUTC(String target, String id) {
		// A null target or id is treated as blocked. For example, target "T" and id "42" give the
		// key "BLOCK_T_42".
		if (target != null && id != null) {
			VPLog.i(TAG, "isBlockedUntilUTC(" + target + ", " +  id + ")");
			String key = String.format("BLOCK_%s_%s", target, id);
			return isBlockedUntilUTC(key);
		}
		return true;	// default Block
	}
	
	/**
	 * Returns true while the stored time is still ahead, false when no entry exists, and false
	 * after an expired entry has been deleted. A null key counts as blocked.
	 */
	private static boolean isBlockedUntilUTC(String key) {
		if (key == null) {
			return true;	// default Block
		}
		
		// The stored value must use the same format that DateTimeUtils.isPast compares against
		// getCurrentUTCTimestamp.
		String untilUTCDate = getStringPref(key, null);
		
		if (untilUTCDate == null) {
			VPLog.cp(TAG, "Not Blocked (" + key + ") untilDate is null");
			return false;	// 없으면 Block하지 말고 보여주자
		}
		
		String nowUTCDate = DateTimeUtils.getCurrentUTCTimestamp();
		if (DateTimeUtils.isPast(untilUTCDate, nowUTCDate)) {
			VPLog.cp(TAG, "Not Blocked (" + key + ")");
			// Deleting the entry here means a later lookup takes the "untilDate is null" path
			// instead.
			removePref(key);	// 지난 Block 기록 삭제
			return false;	// 지났으면 더이상 Block 하지 않는다.
		}
		
		VPLog.cp(TAG, "Blocked (" + key + ")");
		
		return true;	// 아직 Block해야하는 기간이다.
	}
	
	/**
	 * 등록된 배너 id 저장
	 * @param target
	 * @param id
	 * @param contains
	 * @param untilTimestampUTC
	 */
	public static void saveBlockSetting(String target, String id, boolean contains, String untilTimestampUTC) {
		// The key must match the one built in isBlockedUntilUTC. If contains is false, any
		// existing block is dropped.
		String key = String.format("BLOCK_%s_%s", target, id);
		if (contains) {
			VPLog.cp(TAG, "saveBlockSetting : " + key + " = " + untilTimestampUTC);
			putStringPref(key, untilTimestampUTC);
		} else {
			VPLog.cp(TAG, "remove saveBlockSetting : " + key);
			removePref(key);
		}
	}
	
	/**
	 * 푸쉬 사용여부 조회
	 * @param context
	 * @return
	 */
	public static boolean isPushEnabled(Context context) {
		// Push is on by default until it is explicitly disabled.
		return getBooleanPref(context, PREF_KEY_PUSHENABLED, true);
	}
	
	/**
	 * 푸쉬 사용 설정
	 * @param context
	 * @param enable
	 */
	public static void setPushEnable(Context context, boolean enable) {
		putBooleanPref(context, PREF_KEY_PUSHENABLED, enable);
	}
	
	/**
	 * Referrer 설정
	 * @param context
	 * @param referrer
	 */
	public static void setReferrer(Context context, String referrer) {
		putStringPref(context, PREF_KEY_REFERRER, referrer);
	}
	
	/**
	 * 푸쉬 정보 조회
	 * @param context
	 * @return 푸쉬 정보
	 */
	public static String getPushData(Context context) {
		return getStringPref(context, PREF_KEY_PUSHDATA, null);
	}
	
	/**
	 * 푸쉬 정보 설정
	 * @param context
	 * @param pushData
	 */
	public static void setPushData(Context context, String pushData) {
		putStringPref(context, PREF_KEY_PUSHDATA, pushData);
	}
	
	/**
	 * 푸쉬 토큰 조회
	 * @param context
	 * @return 푸쉬 토큰
	 */
	public static String getPushToken(Context context) {
		return getStringPref(context, PREF_KEY_PUSHTOKEN, null);
	}
	
	/**
	 * 푸쉬 토큰 설정
	 * @param context
	 * @param pushToken
	 */
	public static void setPushToken(Context context, String pushToken) {
		putStringPref(context, PREF_KEY_PUSHTOKEN, pushToken);
	}
	
	/**
	 * LED사용 여부 조회
	 * @param context
	 * @return LED 사용 여부
	 */
	public static boolean showNotificationLights(Context context) {
		// Unset durations read as 0 here, so lights stay off until both durations are saved as
		// nonzero. The 1000 ms defaults in the getters apply only to unset keys.
		int onMs = getIntPref(context, PREF_KEY_LED_ON_MS, 0);
		int offMs = getIntPref(context, PREF_KEY_LED_OFF_MS, 0);
		return onMs != 0 && offMs != 0;
	}
	
	/**
	 * LED 설정
	 * @param context
	 * @param color
	 * @param onMs
	 * @param offMs
	 */
	public static void setNotificationLights(Context context, int color, int onMs, int offMs) {
		putIntPref(context, PREF_KEY_LED_COLOR, color);
		putIntPref(context, PREF_KEY_LED_ON_MS, onMs);
		putIntPref(context, PREF_KEY_LED_OFF_MS, offMs);
	}
	
	/**
	 * LED 색 조회
	 * @param context
	 * @return LED 색
	 */
	public static int getNotificationLightsColor(Context context) {
		// Defaults to Color.GREEN when no color has been saved.
		return getIntPref(context, PREF_KEY_LED_COLOR, Color.GREEN);
	}
	
	/**
	 * ON 시간 조회
	 * @param context
	 * @return ON 시간
	 */
	public static int getNotificationLightsOnMs(Context context) {
		return getIntPref(context, PREF_KEY_LED_ON_MS, 1000);
	}
	
	/**
	 * OFF 시간 조회
	 * @param context
	 * @return OFF 시간
	 */
	public static int getNotificationLightsOffMs(Context context) {
		return getIntPref(context, PREF_KEY_LED_OFF_MS, 1000);
	}
	
	/**
	 * 진동 사용 여부 조회
	 * @param context
	 * @return
	 */
	public static boolean useNotificationVibrate(Context context) {
		String vibrateSeq = getStringPref(context, PREF_KEY_VIBRATE_SEQ, null);
		return vibrateSeq != null && !vibrateSeq.isEmpty();
	}

	/**
	 * 진동 설정 조회
	 * @param context
	 * @return 진동 설정
	 */
	public static long[] getNotificationVibratePattern(Context context) {
		// Stored as comma-joined decimals, for example {0, 500, 250} becomes "0,500,250".
		// Long.parseLong throws on any entry that is not a plain integer.
		String vibrateSeq = getStringPref(context, PREF_KEY_VIBRATE_SEQ, null);
		if (vibrateSeq != null && !vibrateSeq.isEmpty()) {
			String[] seqs = vibrateSeq.split(",");
			long[] intSeqs = new long[seqs.length];
			for (int i=0;i<seqs.length;++i)
				intSeqs[i] = Long.parseLong(seqs[i]);
			return intSeqs;
		}
		return null;
	}
	
	/**
	 * 진동 설정
	 * @param context
	 * @param seq
	 */
	public static void setNotificationVibrate(Context context, long[] seq) {
		// A null or empty pattern stores null, which clears the key, so useNotificationVibrate
		// then returns false.
		if (seq == null || seq.length == 0) {
			putStringPref(context, PREF_KEY_VIBRATE_SEQ, null);
			return;
		}
		
		StringBuilder sbb = new StringBuilder();
		for (int i=0;i<seq.length;++i) {
			if (i != 0) sbb.append(",");
			sbb.append(String.valueOf(seq[i]));
		}
		putStringPref(context, PREF_KEY_VIBRATE_SEQ, sbb.toString());
	}

	/**
	 * Requires the application context to be set. A single commit clears all four keys together,
	 * so the install, version, sent-referrer and referrer getters return their defaults.
	 */
	public static void resetInstalled() {
		SharedPreferences prefs = getSharedPreferences();
		prefs.edit().remove(PREF_KEY_INSTALLED)
					.remove(PREF_KEY_VERSION)
					.remove(PREF_KEY_SENT_REFERRER)
					.remove(PREF_KEY_REFERRER).commit();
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
	 * Requires the application context. The flag and the version are written in one commit, so
	 * they are saved together.
	 */
	public static void saveInstalled() {
		SharedPreferences prefs = getSharedPreferences();
		String version = AppInfo.getApplicationVersion();
		prefs.edit().putBoolean(PREF_KEY_INSTALLED, true).putString(PREF_KEY_VERSION, version).commit();
	}
	
	/**
	 * The list is kept as one comma-separated string, for example "a.b,c.d", and a name is
	 * appended only if it is absent. Package names must not contain commas. Requires the
	 * application context.
	 */
	public static void addWaitingPackageInstalled(String packageName) {
		SharedPreferences prefs = getSharedPreferences();
		String packageInstalled = prefs.getString(PREF_KEY_WAITING_PACKAGE_INSTALLED, null);
		if (TextUtils.isEmpty(packageInstalled)) {
			packageInstalled = packageName;
		} else {
			List<String> packageList = Arrays.asList(TextUtils.split(packageInstalled, ","));
			if (!packageList.contains(packageName)) {
				packageInstalled = packageInstalled + "," + packageName;
			}
		}
		prefs.edit().putString(PREF_KEY_WAITING_PACKAGE_INSTALLED, packageInstalled).commit();
	}
	
	/**
	 * Matches whole entries only, so "a.b" does not match "a.b.c".
	 */
	public static boolean hasWaitingPackageInstalled(String packageName) {
		SharedPreferences prefs = getSharedPreferences();
		String packageInstalled = prefs.getString(PREF_KEY_WAITING_PACKAGE_INSTALLED, null);
		if (TextUtils.isEmpty(packageInstalled)) {
			return false;
		}
		
		List<String> packageList = Arrays.asList(TextUtils.split(packageInstalled, ","));
		return packageList.contains(packageName);
	}
	
	public static boolean hasAnyWaitingPackageInstalled() {
		SharedPreferences prefs = getSharedPreferences();
		String packageInstalled = prefs.getString(PREF_KEY_WAITING_PACKAGE_INSTALLED, null);
		if (TextUtils.isEmpty(packageInstalled)) {
			return false;
		}
		
		List<String> packageList = Arrays.asList(TextUtils.split(packageInstalled, ","));
		// Any non-empty stored string splits into at least one entry, so this is true whenever the
		// key holds text.
		return !packageList.isEmpty();
	}

	public static boolean removeWaitingPackageInstalled(String packageName) {
		SharedPreferences prefs = getSharedPreferences();
		String packageInstalled = prefs.getString(PREF_KEY_WAITING_PACKAGE_INSTALLED, null);
		if (TextUtils.isEmpty(packageInstalled)) {
			return false;
		}
		
		// modifiable copy so the entry can be removed
		List<String> packageList = new ArrayList<String>(Arrays.asList(TextUtils.split(packageInstalled, ",")));
		if (!packageList.contains(packageName)) {
			return false;
		}
		
		// Removes the first matching entry. Duplicates are not expected because add skips existing
		// names.
		packageList.remove(packageName);
		if (!packageList.isEmpty()) {
			packageInstalled = TextUtils.join(",", packageList);
			prefs.edit().putString(PREF_KEY_WAITING_PACKAGE_INSTALLED, packageInstalled).commit();
		} else {
			// The key is removed outright when the last entry goes, so the stored list is never
			// left as an empty string.
			prefs.edit().remove(PREF_KEY_WAITING_PACKAGE_INSTALLED).commit();
		}
		
		return true;
	}
}
