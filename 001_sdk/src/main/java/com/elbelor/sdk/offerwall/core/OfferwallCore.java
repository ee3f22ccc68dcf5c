/*
 * Process-wide singleton behind the offerwall API that holds one OfferwallSettings, one tracking
 * listener and the latest init callback. Initializing stores the user identifiers and starts
 * DeviceIdTask, which fills in the device and advertising IDs before calling that callback. Later
 * calls reuse the same settings: the launch intent for OfferwallActivity carries them, point
 * loaders get their user info and the tracking listener, and tracking events send a number to the
 * loader.
 */
package com.elbelor.sdk.offerwall.core;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elbelor.sdk.offerwall.activity.list.AdListView;
import com.elbelor.sdk.offerwall.callback.ActivityListener;
import com.elbelor.sdk.offerwall.callback.TrackingListener;
import com.elbelor.sdk.offerwall.callback.VisibilityListener;
import com.elbelor.sdk.offerwall.data.OfferwallSettings;
import com.elbelor.sdk.offerwall.loader.PointBuyLoader;
import com.elbelor.sdk.offerwall.loader.PointReqLoader;
import com.elbelor.sdk.offerwall.loader.TrackingLoader;
import com.elbelor.sdk.offerwall.log.Logger;

import java.io.IOException;

public class OfferwallCore {

    private static final String TAG = "InnovalueSDK";

    /**
     * Created on the first getInstance call; reset() clears it so the next call builds a new
     * instance with fresh settings.
     */
    private static OfferwallCore instance = null;

    OfferwallSettings userData;
    private AdListView view;
    /**
     * Given to the point loaders. Each OfferWall constructor replaces it, so the most recently
     * built OfferWall receives all point results.
     */
    private TrackingListener callback;
    /**
     * Read by DeviceIdTask when it finishes, so the latest initialize call decides who gets the
     * result.
     */
    ActivityListener initCallback;

    private OfferwallCore() {
        userData = new OfferwallSettings();
    }

    public static OfferwallCore getInstance() {
        if (instance == null) {
            instance = new OfferwallCore();
        }

        return instance;
    }
    
    public void setCallback(final TrackingListener l) {
        this.callback = l;
    }
    
    public TrackingListener getCallback() {
        return this.callback;
    }

    /**
     * Clears only the static reference; objects that already hold this instance keep using it.
     */
    public void reset() {
        instance = null;
    }

    // PUBLIC API
    public OfferwallSettings getUserData() {
        if (userData == null) {
            userData = new OfferwallSettings();
        }
        return userData;
    }
    
    private void loadDeviceIds(Context context) {
        new DeviceIdTask(this, context).execute();
    }

    // PUBLIC API
    public void initialize(Context appContext, String pid, 
			final ActivityListener listener) {
    	// Sets only the pid, so a nickname from an earlier initializeWithNickname stays in the
    	// user info.
    	this.userData.getUserInfo().setPid(pid);
        this.initCallback = listener;
        loadDeviceIds(appContext);
    }
    
    public void initializeWithNickname(Context appContext, String pid,
                           String usId, final ActivityListener listener) {
        this.userData.getUserInfo().setPid(pid);
        this.userData.getUserInfo().setUsId(usId);
        this.initCallback = listener;
        loadDeviceIds(appContext);
    }

    // PUBLIC API
    public void startOfferwallActivity(Context appContext) {
        Logger.logInfo(TAG, "startInnovalueActivity");
        Intent intent = new Intent(appContext, OfferwallActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mUser", this.userData);
        appContext.startActivity(intent);
    }
    
    public void requestPoints(Context appContext) {
        new PointReqLoader(appContext, userData.getUserInfo(), callback).load();
    }
    
    public void usePoints(Context appContext, int point) {
        new PointBuyLoader(appContext, point, userData.getUserInfo(), callback).load();
    }
    
    // PUBLIC API
    public void appExecute(Context appContext) {
        // The tracking methods differ only in the number passed to load: 1 here, 2 for
        // joinComplete and 3 for missionComplete.
        new TrackingLoader(appContext, userData.getUserInfo()).load(1);
    }

    // PUBLIC API
    public void joinComplete(Context appContext) {
        new TrackingLoader(appContext, userData.getUserInfo()).load(2);
    }

    // PUBLIC API
    public void missionComplete(Context appContext) {
        new TrackingLoader(appContext, userData.getUserInfo()).load(3);
    }

    // PUBLIC API
    public View createDefaultView(final Context appContext) {
        // Replaces any earlier view; destroyView acts on the view most recently made here or in
        // createView.
        this.view = new AdListView(appContext, this.userData, null, false);
        return this.view.createView();
    }
    
    public View createView(final Context appContext, final VisibilityListener refreshListener) {
        this.view = new AdListView(appContext, this.userData, refreshListener, false);
        return this.view.createView();
    }

    public void destroyView(final Context appContext) {
        this.view.refresh();
    }

    final String getDeviceId(Context context) {
        String deviceId = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId can throw, for example SecurityException without phone-state permission.
            // Any exception leaves the result null, which makes DeviceIdTask report failure.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logInfo(TAG, "did=" + deviceId);
        return deviceId;
    }

    final String getAdvertisingId(Context context) {
        String advertisingId = null;
        AdvertisingIdClient.Info info = null;
        try {
            // Runs on DeviceIdTask's worker thread. Each caught failure leaves info null, so the
            // method returns null.
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        if (info != null) {
            advertisingId = info.getId();
            Logger.logInfo(TAG, "aid=" + advertisingId);
        }
        return advertisingId;
    }
}
