/*
 * Static helpers that read the host app's package name, display label and version name from the
 * PackageManager. setApplicationContext must be called first. The context is held only weakly, so
 * every getter throws a RuntimeException if it was never set or has since been collected.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public class AppInfo {
    /**
     * Weak so that this static field does not keep the context alive; all getters share it through
     * getApplicationContext.
     */
    private static WeakReference<Context> applicationContextRef;

    public static void setApplicationContext(Context applicationContext) {
        AppInfo.applicationContextRef = new WeakReference<>(applicationContext);
    }

    public static String getApplicationPackageName() {
        return getApplicationContext().getPackageName();
    }

    public static String getApplicationName() {
        final PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            // The app queries its own package, so this lookup is expected to find it.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is rethrown unchecked instead of returning a fallback name, so
            // callers see a crash rather than null.
            throw new RuntimeException(e);
        }
    }

    public static String getApplicationVersion() {
        final PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            // versionName comes from the manifest and is null when none is declared; that null is
            // returned as is.
            final String appVersion = packageInfo.versionName;
            return appVersion;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static Context getApplicationContext() {
        // Treats "never initialised" and "weak reference cleared" the same way, with one exception
        // message for both.
        Context applicationContext = applicationContextRef == null ? null : applicationContextRef.get();
        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null");
        }
        return applicationContext;
    }
}
