/*
 * Picks one identifier for the device and hashes it, trying the advertising ID first, then the
 * Wi-Fi MAC address, then a UUID built from telephony and Android IDs, and finally the ID last
 * saved in preferences. A single lazily created instance holds the Context and a
 * PlayServicesHelper. init must run before any other call: without it, getApplicationContext
 * throws and the advertising-ID methods dereference a null helper. init also computes the ID once
 * and saves it, so later calls have a stored fallback.
 */
package com.elbelor.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elbelor.sdk.system.Crypto;
import com.elbelor.sdk.system.PlayServicesHelper;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Manager class to handle user identifiers
 */
public class IdentifierManager {

    private static final String TAG = IdentifierManager.class.getSimpleName();

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static IdentifierManager instance;

    /**
     * Held weakly, so the Context can be collected; once it is, every method that needs it throws
     * through getApplicationContext.
     */
    private WeakReference<Context> applicationContextRef;

    private PlayServicesHelper playServicesHelper;

    private IdentifierManager() { }

    public static IdentifierManager getInstance() {
        if (instance == null) {
            instance = new IdentifierManager();
        }

        return instance;
    }

    /**
     * The helper is initialised before saveDeviceIdToPreference because acquireDeviceId asks it
     * for the advertising ID.
     */
    public void init(Context context) {
        applicationContextRef = new WeakReference<Context>(context);
        playServicesHelper = new PlayServicesHelper(context);
        playServicesHelper.init();
        saveDeviceIdToPreference();
    }

    /**
     * Takes the first usable source in a fixed order and hashes it with encrypt; only the stored
     * last ID is returned unhashed, as it was saved already hashed.
     */
    public String acquireDeviceId(String aid) {
        if (StringUtils.isNotEmpty(aid)) {
            String encrypted = encrypt(aid);
            VPLog.d(TAG, "using aid as deviceId : " + encrypted);
            return encrypted;
        }
        String macAddress = getMacAddress();
        // Android reports 02:00:00:00:00:00 when the real address is withheld, so that value is
        // treated like an empty MAC.
        if (StringUtils.isNotEmpty(macAddress) && !"02:00:00:00:00:00".equals(macAddress)) {
            String encrypted = encrypt(macAddress);
            VPLog.d(TAG, "using mac as deviceId : " + encrypted);
            return encrypted;
        }
        String mixed = generateMixedId();
        if (StringUtils.isNotEmpty(mixed)) {
            String encrypted = encrypt(mixed);
            VPLog.d(TAG, "using mixed as deviceId : " + encrypted);
            return encrypted;
        }

        final String last = PreferenceHelper.getLastDeviceId();
        VPLog.d(TAG, "using lastdevice as deviceId : " + last);
        return last;
    }

    public String acquireDeviceId() {
        String aid = acquireAdvertisingId();

        return acquireDeviceId(aid);
    }

    public String getMacAddress() {
        // Asks the Wi-Fi service for the current connection's MAC address.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Returns null on versions below Gingerbread, where the lookup is skipped.
     */
    public String getAndroidId() {
        String id = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            id = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return id;
    }

    public String getImei() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public String acquireAdvertisingId() {
        return playServicesHelper.acquireAdvertisingId();
    }

    public boolean isGooglePlayServicesAvailable() {
        return playServicesHelper.isGooglePlayServicesAvailable();
    }

    public boolean isTrackingLimited() {
        return playServicesHelper.isLimitAdTrackingEnabled();
    }

    /**
     * Saves only non-empty IDs, so an empty result never overwrites a previously stored one.
     */
    private void saveDeviceIdToPreference() {
        final String deviceId = acquireDeviceId();
        if (StringUtils.isNotEmpty(deviceId)) {
            PreferenceHelper.setLastDeviceId(deviceId);
        }
    }

    /**
     * Lowercases first, so "AA:BB" and "aa:bb" give the same result, then passes the text through
     * Crypto.Sha256DataFromString and Crypto.Base64StringFromHexData.
     */
    private String encrypt(String identifier) {
        return Crypto.Base64StringFromHexData(Crypto.Sha256DataFromString(identifier.toLowerCase()));
    }

    private String generateMixedId() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenating with "" turns a null result into the text "null", so hashCode below never
        // meets null.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // The Android ID hash fills the UUID's high 64 bits; for the low bits, the device ID hash
        // is shifted into the upper 32 bits and OR'd with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * Throws if init was never called or the weakly held Context has been collected.
     */
    private Context getApplicationContext() {
        Context context = (applicationContextRef == null) ? null : applicationContextRef.get();

        if (context == null) {
            throw new RuntimeException("applicationContext is null");
        }

        return context;
    }
}
