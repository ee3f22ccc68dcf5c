/*
 * Reports whether any installed activity resolves an intent, either one passed in or a VIEW intent
 * built from a URL string.
 */
package com.elbelor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class IntentUtils {

    public static boolean canHandleUrl(Context appContext, String urlString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        return canHandleIntent(appContext, intent);
    }

    public static boolean canHandleIntent(Context appContext, Intent intent) {
        boolean canHandle = false;

        PackageManager packageManager = appContext.getPackageManager();
        // A null PackageManager yields false, as does an empty result list.
        if (packageManager != null) {
            List list = packageManager.queryIntentActivities(intent,
                    0);

            if (list.size() > 0) {
                canHandle = true;
            }
        }

        return canHandle;
    }

}
