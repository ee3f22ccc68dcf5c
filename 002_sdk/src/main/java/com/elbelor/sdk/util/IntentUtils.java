/*
 * Reports whether any installed activity can handle an intent, given either directly or as an
 * ACTION_VIEW intent built for a URI string.
 */
package com.elbelor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class IntentUtils {

    public static boolean isIntentSafe(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return isIntentSafe(context, intent);
    }

    public static boolean isIntentSafe(Context context, Intent intent) {
        boolean isSafe = false;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            // True when at least one activity resolves; a null PackageManager leaves the result
            // false.
            isSafe = activities.size() > 0;
        }

        return isSafe;
    }
}
