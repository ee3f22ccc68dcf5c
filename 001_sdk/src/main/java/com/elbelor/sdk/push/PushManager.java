package com.elbelor.sdk.push;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elbelor.sdk.IdentifierManager;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.io.IOException;

public class PushManager {
	private static final String TAG = PushManager.class.getSimpleName();
	
	private static String senderId;
    private static String registrationId;
    
    /**
     * The sender id is stored before the availability check, even if registration is then skipped.
     */
    public static void initGCM(Context context, String senderId) {
    	PushManager.senderId = senderId;
    	
		if (IdentifierManager.getInstance().isGooglePlayServicesAvailable())
            register(context);
    }
    
    private static void register(Context context) {
        String msg = "";
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            if (gcm != null) {
                // gcm.register blocks on the network. If gcm is null, registrationId keeps any
                // earlier value.
                registrationId = gcm.register(senderId);
            }
            msg = "Device registered, registration ID=" + registrationId;

            if (StringUtils.isEmpty(registrationId)) {
            	msg += " , registration ID is empty.";
            }
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
            
            // Rethrown unchecked, so the log line and token report below are skipped on failure.
            throw new RuntimeException(ex);
        }

        VPLog.i(TAG, msg);
        // Only a non-empty token is reported.
        if (StringUtils.isNotEmpty(registrationId)) {
        	ElbeLor.getInstance().registerPushToken(registrationId);
        }
    }
}
