/*
 * Lazily created singleton that picks a hashed device ID from the first usable source: the
 * advertising ID, then the Wi-Fi MAC address, then a UUID mixed from telephony and Android IDs,
 * and last the ID saved in SdkPreferences. init stores a weak context reference and creates the
 * AdvertisingIdHelper, so the other methods need init to have run first. init also computes the ID
 * once and saves it, which is what the final fallback later returns.
 */
package com.elbelor.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elbelor.sdk.system.AdvertisingIdHelper;
import com.elbelor.sdk.system.Crypto;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class DeviceIdManager {
    private static final String TAG = DeviceIdManager.class.getSimpleName();
    private static DeviceIdManager instance;

    private AdvertisingIdHelper advertisingIdHelper;

    /**
     * Weak so this singleton does not keep the context alive; getContext throws when it was
     * cleared or init never ran.
     */
    private WeakReference contextRef;

    private DeviceIdManager() { }

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    /**
     * Must run before any other method, since the context and advertisingIdHelper are set here.
     */
    public void init(Context context) {
        contextRef = new WeakReference(context);
        advertisingIdHelper = new AdvertisingIdHelper(context);
        advertisingIdHelper.refreshPlayServicesState();

        initDeviceId();
    }

    /**
     * Every source except the last is hashed by hashDeviceId; the stored fallback is returned as
     * saved by initDeviceId.
     */
    public String getDeviceId(String aid) {
        if (StringUtils.isNotEmpty(aid)) {
            String deviceId = hashDeviceId(aid);
            Logger.debug(TAG, "using aid as deviceId : " + deviceId);
            return deviceId;
        }

        String macAddress = getMacAddress();
        // A MAC equal to the 02:00:00:00:00:00 constant is treated like a missing one and falls
        // through to the mixed ID.
        if (StringUtils.isNotEmpty(macAddress) && !"02:00:00:00:00:00".equals(macAddress)) {
            String deviceId = hashDeviceId(macAddress);
            Logger.debug(TAG, "using mac as deviceId : " + deviceId);
            return deviceId;
        }

        String mixedId = buildUuidFromIds();
        if (StringUtils.isNotEmpty(mixedId)) {
            String deviceId = hashDeviceId(mixedId);
            Logger.debug(TAG, "using mixed as deviceId : " + deviceId);
            return deviceId;
        }

        String deviceId = SdkPreferences.getLastDeviceId();
        Logger.debug(TAG, "using lastdevice as deviceId : " + deviceId);
        return deviceId;
    }

    public String getDeviceIdFromAid() {
        return getDeviceId(getAdvertisingId());
    }

    public String getMacAddress() {
        WifiManager manager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public String getAndroidId() {
        // Below Gingerbread this returns null, which callers must handle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return null;
    }

    public String getImei() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    public String getAdvertisingId() {
        return advertisingIdHelper.getAdvertisingId();
    }

    public boolean isLimitAdTracking() {
        return advertisingIdHelper.isAdTrackingLimited();
    }

    public boolean isTrackingEnabled() {
        return !advertisingIdHelper.isAdTrackingLimited();
    }

    /**
     * Only a non-empty ID is saved, so an empty result leaves any earlier saved ID in place.
     */
    private void initDeviceId() {
        String deviceId = getDeviceIdFromAid();
        if (StringUtils.isNotEmpty(deviceId)) {
            SdkPreferences.setLastDeviceId(deviceId);
        }
    }

    private String hashDeviceId(String data) {
        // Lowercasing first makes, for example, an uppercase and a lowercase MAC hash to the same
        // ID; Crypto.encode is then applied twice.
        return Crypto.encode(Crypto.encode(data.toLowerCase()));
    }

    private String buildUuidFromIds() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The "" + prefix turns a null result into the text "null", so hashCode never runs on
        // null.
        String tmDevice = "" + manager.getDeviceId();
        String tmSerial = "" + manager.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the Android ID hash; the low 64 put the IMEI hash in the top
        // 32 bits, ORed with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    private Context getContext() {
        Context context = contextRef == null ? null : (Context) contextRef.get();
        if (context == null) {
            throw new RuntimeException("applicationContext is null");
        }
        return context;
    }
}
