/*
 * Produces device identifiers for the SDK: a hashed device ID, the advertising and Android IDs
 * passed through Encryptor with the SDK secret key, and Play Services status flags. The lazily
 * created singleton needs init with a Context before its other methods are used, because init
 * stores the application context weakly and creates the PlayServicesHelper. init also saves a
 * device ID to preferences on a worker thread, and acquireDeviceId falls back to that saved ID
 * when no other source yields one.
 */
package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elbelor.sdk.system.Encryptor;
import com.elbelor.sdk.system.PlayServicesHelper;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.util.UUID;

public final class IdentifierManager {
    private static final String TAG = IdentifierManager.class.getSimpleName();

    private static IdentifierManager instance;
    private WeakReference<Context> applicationContextRef;
    private PlayServicesHelper playServicesHelper;

    private IdentifierManager() {
    }

    /**
     * Creates the single instance on first use, without locking.
     */
    public static IdentifierManager getInstance() {
        if (instance == null) {
            instance = new IdentifierManager();
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later calls are ignored, even with a different Context.
     * The application context is preferred, so no Activity is retained.
     */
    public void init(Context context) {
        if (applicationContextRef == null) {
            Context applicationContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
            applicationContextRef = new WeakReference<>(applicationContext);
            playServicesHelper = new PlayServicesHelper(applicationContext);
            playServicesHelper.init();
            SdkUtils.runOnWorkerThread(new SafeRunnable() {
                @Override
                protected void runInternal() {
                    saveDeviceIdToPreference();
                }
            });
        }
    }

    /**
     * Uses the first available source in this order: the advertising ID, then the mixed ID, then
     * the ID last saved to preferences. The first two are lowercased and run through encrypt,
     * while the saved ID is returned as stored.
     */
    public String acquireDeviceId(String advertisingId) {

        if (StringUtils.isNotEmpty(advertisingId)) {
            String encrypt = encrypt(advertisingId);
            VPLog.d(TAG, "using aid as deviceId : " + encrypt);
            return encrypt;
        }

        String mixedId = generateMixedId();
        if (StringUtils.isNotEmpty(mixedId)) {
            String encrypt = encrypt(mixedId);
            VPLog.d(TAG, "using mixed as deviceId : " + encrypt);
            return encrypt;
        }

        String lastDeviceId = PreferenceHelper.getLastDeviceId();
        VPLog.d(TAG, "using lastdevice as deviceId : " + lastDeviceId);
        return lastDeviceId;
    }

    public String acquireDeviceId() {
        String aid = acquireAdvertisingId();
        return acquireDeviceId(aid);
    }

    /**
     * Returns null when the app lacks permission to read phone state.
     */
    private String getImei() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private String getSimSerial() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getIfa() {
        String aid = acquireAdvertisingId();
        return Encryptor.Aes128FromString(aid, ElbeLor.getSecretKey());
    }

    @SuppressLint("HardwareIds")
    public String getIfv() {
        try {
            // Any Exception or Error, including the one getApplicationContext throws before init,
            // yields null.
            String aid = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            return Encryptor.Aes128FromString(aid, ElbeLor.getSecretKey());

        } catch (Exception | java.lang.Error e) {
            return null;
        }
    }

    public String acquireAdvertisingId() {
        // Requires init first, because playServicesHelper is null until then.
        return playServicesHelper.acquireAdvertisingId();
    }

    public boolean isGooglePlayServicesAvailable() {
        return playServicesHelper.isGooglePlayServicesAvailable();
    }

    public boolean isTrackingLimited() {
        return playServicesHelper.isLimitAdTrackingEnabled();
    }

    private void saveDeviceIdToPreference() {
        String deviceId = acquireDeviceId();
        // Skips empty IDs, so an earlier saved value is not overwritten.
        if (StringUtils.isNotEmpty(deviceId)) {
            PreferenceHelper.setLastDeviceId(deviceId);
        }
    }

    private String encrypt(String ifa) {
        // Lowercases the input, then applies Encryptor's Sha256DataFromString and
        // Base64StringFromHexData in turn.
        return Encryptor.Base64StringFromHexData(Encryptor.Sha256DataFromString(ifa.toLowerCase()));
    }

    private String generateMixedId() {
        // Concatenation turns a null IMEI, serial or Android ID into the text null, so the UUID is
        // always built.
        String tmDevice = "" + getImei();
        String tmSerial = "" + getSimSerial();
        String androidId = "" + android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // The Android ID hash forms the high 64 bits; the low 64 bits are the IMEI hash shifted
        // into the upper 32 bits, ORed with the serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * Throws before init or once the application context has been collected.
     */
    private Context getApplicationContext() {
        Context context = (applicationContextRef == null) ? null : applicationContextRef.get();
        if (context == null) {
            throw new RuntimeException("applicationContext is null");
        }
        return context;
    }
}
