package com.elbelor.sdk.system;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Every reflective call runs inside a try block, and any failure maps to the "unavailable" answer:
 * null, false, or "limited".
 */
public class AdvertisingIdHelper {
    private static final String LOG_TAG = "ElbeLor";

    private final WeakReference contextRef;
    /**
     * Set only by checkPlayServices. It stays false until refreshPlayServicesState runs, so before
     * that the other methods try the library directly.
     */
    private boolean playServicesUnavailable = false;

    public AdvertisingIdHelper(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Checks whether Google Play Services can be reached, before the AdvertisingId is read in #getAdvertisingId()
     */
    public void refreshPlayServicesState() {
        checkPlayServices();
    }

    /**
     * Get AdvertisingId
     * Return value will be null if AdvertisingIdClient is not available
     *
     * NOTE: This assumes that checkPlayServices() has already been called, so this method has to be run after refreshPlayServicesState()
     * @return AdvertisingId
     */
    public String getAdvertisingId() {
        // check if play services are enabled and available
        if (playServicesUnavailable) {
            return null;
        }

        String advertisingId = null;
        try {
            // getAdvertisingIdInfo blocks and refuses to run on the main thread. That refusal is
            // caught below and gives null.
            Class advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            AdvertisingIdClient.Info adInfo = (AdvertisingIdClient.Info) getAdvertisingIdInfoMethod.invoke(null, getContext());
            if (adInfo != null) {
                advertisingId = adInfo.getId();
            }
        } catch (Exception e) {
            // AdvertisingIdClient could not be invoked
        }

        return advertisingId;
    }

    /**
     * Check if Google Play Services was available on the device, refreshPlayServicesState() should have been run first
     * @return True if everything is installed and available
     */
    public boolean isPlayServicesAvailable() {
        if (playServicesUnavailable) {
            return false;
        }

        try {
            Class googlePlayServicesUtilsClass = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Method getIsGooglePlayServicesAvailableMethod = googlePlayServicesUtilsClass.getDeclaredMethod("isGooglePlayServicesAvailable", Context.class);
            // Only SUCCESS counts. Any other status, such as missing or outdated, returns false.
            int result = (Integer) getIsGooglePlayServicesAvailableMethod.invoke(null, getContext());

            if (result == ConnectionResult.SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Check if Ad tracking is limited by the user
     * @return True if play services or the AdvertisingId info is unavailable, or the user limited ad tracking
     */
    public boolean isAdTrackingLimited() {
        // if play services are not present, ad tracking counts as limited
        if (playServicesUnavailable) {
            return true;
        }

        try {
            Class advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            AdvertisingIdClient.Info adInfo = (AdvertisingIdClient.Info) getAdvertisingIdInfoMethod.invoke(null, getContext());
            // A null Info is treated the same as limited tracking.
            if (adInfo == null) {
                return true;
            } else {
                return adInfo.isLimitAdTrackingEnabled();
            }
        } catch (Exception e) {
            return true;
        }
    }

    private void checkPlayServices() {
        // -1 separates a failed reflective call from any status the call itself returns.
        int result = -1;
        try {
            Class googlePlayServicesUtilsClass = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Method getIsGooglePlayServicesAvailableMethod = googlePlayServicesUtilsClass.getDeclaredMethod("isGooglePlayServicesAvailable", Context.class);
            result = (Integer) getIsGooglePlayServicesAvailableMethod.invoke(null, getContext());
        } catch (Exception e) {
            // Play Services library could not be reached; result stays -1
        }

        // A non-SUCCESS status from a reachable library leaves the flag false, so getAdvertisingId
        // still attempts the call.
        switch (result) {
            case ConnectionResult.SUCCESS:
                playServicesUnavailable = false;
                break;
            default:
                // only an unreachable library counts as unavailable
                playServicesUnavailable = result==-1;
                break;
        }
    }

    private Context getContext() {
        Context applicationContext = (contextRef == null) ? null : (Context) contextRef.get();

        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null");
        }

        return applicationContext;
    }

}
