/*
 * Queries Google Play services for availability, the advertising ID and the limit-ad-tracking
 * flag, calling each library method by reflection so that a missing library yields a fallback
 * value instead of a crash. init must run first: it probes the library once and sets
 * libraryMissing, which each public query checks before trying anything. Every reflective call
 * reads the weakly held context and swallows any exception, returning null, false or true
 * depending on the query.
 */
package com.elbelor.sdk.system;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class PlayServicesHelper {
	private static final String TAG = "ElbeLor";

	private final WeakReference<Context> applicationContextRef;
	
	/**
	 * Stays false until init runs, so queries made before init still attempt reflection.
	 */
	private boolean libraryMissing = false;

	public PlayServicesHelper(Context applicationContext) {
		super();
		
		this.applicationContextRef = new WeakReference<Context>(applicationContext);
	}

	public void init() {
		checkIfGooglePlayServicesLibraryIsIncluded();
	}
	
	public String acquireAdvertisingId() {
		if (this.libraryMissing) {
			return null;
		}
		
		try {
			Class<?> c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Method getAdvertisingIdInfoMethod = c.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
			// getAdvertisingIdInfo is static, hence the null receiver; the context lookup sits
			// inside the try, so a collected context also yields null.
			AdvertisingIdClient.Info advertisingIdInfo = (AdvertisingIdClient.Info)getAdvertisingIdInfoMethod.invoke(null, getApplicationContext());
			
			if (advertisingIdInfo == null) {
                return null;
            }

	        return advertisingIdInfo.getId();
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public boolean isGooglePlayServicesAvailable() {
		if (this.libraryMissing) {
			return false;
		}
		
		// Stays SERVICE_MISSING if the lookup or the call throws, so any failure reads as
		// unavailable.
		int statusCode = ConnectionResult.SERVICE_MISSING;
		
		try {
			Class<?> c = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			Method isGooglePlayServicesAvailableMethod = c.getDeclaredMethod("isGooglePlayServicesAvailable", Context.class);
			statusCode = (Integer)isGooglePlayServicesAvailableMethod.invoke(null, getApplicationContext());
		} catch (Exception e) {
		}
		
		return statusCode == ConnectionResult.SUCCESS;
	}
	
	private void checkIfGooglePlayServicesLibraryIsIncluded() {
		// Sentinel that survives only if the reflective lookup or call throws.
		int statusCode = -1;
        
        try {
        	Class<?> c = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Method isGooglePlayServicesAvailableMethod = c.getDeclaredMethod("isGooglePlayServicesAvailable", Context.class);
            statusCode = (Integer)isGooglePlayServicesAvailableMethod.invoke(null, getApplicationContext());
        } catch (Exception e) {
        }
        
        // Any returned code, even an error such as SERVICE_MISSING, marks the library present;
        // only a thrown exception, including the RuntimeException from a collected context, marks
        // it missing.
        this.libraryMissing = (statusCode == -1);
	}
	
    private Context getApplicationContext()
    {
    	Context context = (applicationContextRef == null) ? null : applicationContextRef.get();
    	
    	if (context == null)
    	{
    		throw new RuntimeException("applicationContext is null");
    	}
    	
    	return context;
    }

    public boolean isLimitAdTrackingEnabled() {
        if (libraryMissing) {
            // With no library, tracking is treated as limited, and the same true is returned for a
            // null info or any failure below.
            return true;
        }

        try {
            Class<?> c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = c.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            AdvertisingIdClient.Info advertisingIdInfo = (AdvertisingIdClient.Info)getAdvertisingIdInfoMethod.invoke(null, getApplicationContext());

            if (advertisingIdInfo == null) {
                return true;
            }

            return advertisingIdInfo.isLimitAdTrackingEnabled();
        } catch (Exception e) {
        }

        return true;
    }
}
