/*
 * Wraps Google Play Services calls for the advertising id, the limit-ad-tracking flag and a
 * general availability check, guarding each one because the library may be absent at runtime. init
 * records whether either availability API could be called, which isGooglePlayServicesAvailable
 * reads. The two advertising-id methods share a separate flag that turns later calls into
 * immediate defaults once Play Services proves unavailable. The context is held weakly and any
 * call throws once it is gone.
 */
package com.elbelor.sdk.system;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.ref.WeakReference;

public class PlayServicesHelper {
    private final WeakReference<Context> applicationContextRef;

    /**
     * Set only by init; if init is never called it stays false, and the availability check then
     * tries the APIs anyway.
     */
    private boolean libraryMissing = false;
    /**
     * Set by the advertising-id methods. Once true, acquireAdvertisingId returns null and
     * isLimitAdTrackingEnabled returns true without calling Play Services again.
     */
    private boolean playServicesUnavailable = false;

    public PlayServicesHelper(Context applicationContext) {
        this.applicationContextRef = new WeakReference<>(applicationContext);
    }

    public void init() {
        checkIfGooglePlayServicesLibraryIsIncluded();
    }

    public String acquireAdvertisingId() {
        if (playServicesUnavailable) {
            return null;
        }

        try {
            // The library rejects calls on the main thread with an exception. That exception lands
            // in the generic catch below, returning null and leaving the flag unset.
            final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            if (advertisingIdInfo == null) return null;

            return advertisingIdInfo.getId();

        } catch (Exception e) {
            // A missing class or unavailable services marks Play Services unavailable for good. A
            // repairable error also sets the flag, then reaches the same null return. Any other
            // exception returns null without the flag, so a later call retries.
            if (e instanceof ClassNotFoundException) {
                playServicesUnavailable = true;
                return null;
            } else if (e instanceof GooglePlayServicesNotAvailableException) {
                playServicesUnavailable = true;
                return null;
            } else if (e instanceof GooglePlayServicesRepairableException) {
                playServicesUnavailable = true;
            }
            return null;
        } catch (Error e) {
            // Play Services classes may be missing at runtime
            return null;
        }
    }

    public boolean isGooglePlayServicesAvailable() {
        if (libraryMissing) {
            return false;
        }

        try {
            // Only SUCCESS counts; any other status code gives false.
            return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS);
        } catch (Exception | Error e) {
            // If it fails try with another method
            try {
                // The older static API, tried when the newer class is missing or throws.
                return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS);
            } catch (Exception | Error e2) {
                return false;
            }
        }
    }

    private void checkIfGooglePlayServicesLibraryIsIncluded() {
        // Stays -1 when the newer call throws, which triggers the fallback below.
        int status = -1;
        try {
            status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        } catch (Exception | Error e) {

        }

        if (status == -1) {
            try {
                status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            } catch (Exception | Error e) {
            }
        }

        // The library counts as missing when neither call replaced -1. Any other status, even an
        // error code such as SERVICE_MISSING, counts as present.
        this.libraryMissing = status == -1;
    }

    private Context getApplicationContext() {
        // The weak reference may have been cleared after construction; this turns that into an
        // explicit RuntimeException.
        final Context context = applicationContextRef.get();
        if (context == null) {
            throw new RuntimeException("applicationContext is null");
        }
        return context;
    }

    public boolean isLimitAdTrackingEnabled() {
        // Returns true whenever the real flag cannot be read, so an unknown state is reported as
        // tracking limited.
        if (playServicesUnavailable) {
            return true;
        }

        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            if (info == null) return true;

            return info.isLimitAdTrackingEnabled();

        } catch (Exception e) {
            // Same exception handling as acquireAdvertisingId, but the fallback value is true
            // instead of null.
            if (e instanceof ClassNotFoundException) {
                playServicesUnavailable = true;
                return true;
            } else if (e instanceof GooglePlayServicesNotAvailableException) {
                playServicesUnavailable = true;
                return true;
            } else if (e instanceof GooglePlayServicesRepairableException) {
                playServicesUnavailable = true;
            }
            return true;
        } catch (Error e) {
            // Play Services classes may be missing at runtime
            return true;
        }
    }
}
