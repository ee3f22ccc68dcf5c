/*
 * Keeps static push state: the GCM sender id, the registration id, one event listener and the flag
 * that allows showing notifications. initGCM stores the sender id and, when Play Services are
 * available, registers at once. Success passes the token to ElbeLor and calls OnRegistered, while
 * an IOException calls OnSendError. PushHelper calls callOnMessage for each parsed push and reads
 * the showing flag.
 */
package com.elbelor.sdk.push;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elbelor.sdk.system.AdvertisingIdHelper;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.io.IOException;

public class PushManager {
	private static final String TAG = PushManager.class.getSimpleName();
	
	private static String senderId;
    private static String registrationId;

    /**
     * Only one listener is kept; setListener replaces it, and null stops all callbacks.
     */
    private static OnHandleListener listener;
    private static boolean showingNotificationEnabled = true;

    /** Push events for an engine binder. */
    public interface OnHandleListener {
        void OnRegistered();
        void OnUnregistered();
        void OnDeletedMessages();
        void OnSendError();
        void OnMessage(String message);
    }

    public static void setListener(OnHandleListener listener) {
        PushManager.listener = listener;
    }

    /** While false, received pushes reach only the listener and show nothing. */
    public static void setShowingNotificationEnabled(boolean enabled) {
        showingNotificationEnabled = enabled;
    }

    public static boolean getShowingNotificationEnabled() {
        return showingNotificationEnabled;
    }

    static void callOnMessage(String message) {
        if (listener != null) {
            listener.OnMessage(message);
        }
    }
    
    public static void initGCM(Context context, String senderId) {
    	PushManager.senderId = senderId;
    	
		if (new AdvertisingIdHelper(context).isPlayServicesAvailable())
            register(context);
    }
    
    /**
     * GoogleCloudMessaging.register blocks until GCM answers, so this call and initGCM block the
     * calling thread.
     */
    private static void register(Context context) {
        String msg = "";
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            if (gcm != null) {
                registrationId = gcm.register(senderId);
            }
            msg = "Device registered, registration ID=" + registrationId;

            // An empty id is only logged: no callback runs and no token is reported.
            if (StringUtils.isNullOrEmpty(registrationId)) {
            	msg += " , registration ID is empty.";
            }
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
            if (listener != null) {
                listener.OnSendError();
            }
            
            // Returns early, so the token report below is skipped on failure.
            VPLog.i(TAG, msg);
            return;
        }

        VPLog.i(TAG, msg);
        if (StringUtils.isNotEmpty(registrationId)) {
        	ElbeLor.getInstance().registerPushToken(registrationId);
        	if (listener != null) {
        		listener.OnRegistered();
        	}
        }
    }
}
