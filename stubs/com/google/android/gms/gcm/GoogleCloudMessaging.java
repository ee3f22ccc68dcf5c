/*
 * Stand-in for Google Cloud Messaging (Play services), which can't be had here: registering hands
 * out a token made from the sender ids and the device's package, the same on every call, with no
 * network; it fails like the real one where Play services is missing.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String source = context.getPackageName() + Arrays.toString(senderIds);
        return "gcm-" + UUID.nameUUIDFromBytes(source.getBytes()).toString();
    }
}
