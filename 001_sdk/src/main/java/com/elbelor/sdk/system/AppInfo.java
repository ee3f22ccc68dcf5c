/*
 * Reads the host app's package name, label and version name from the PackageManager through a
 * context held in a static field. setContext must be called before any getter, because each getter
 * goes through getContext. getContext throws a RuntimeException if no context was set or if the
 * held context has been garbage collected.
 */
package com.elbelor.sdk.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public class AppInfo {
    /**
     * The reference is weak, so the context can be garbage collected; after that every getter
     * throws until setContext is called again.
     */
    private static WeakReference contextRef;

    public static void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static String getAppName() {
        PackageManager packageManager = getContext().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown unchecked, so callers need not handle
            // NameNotFoundException.
            throw new RuntimeException(e);
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public static String getVersionName() {
        PackageManager manager = getContext().getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        return info.versionName;
    }

    private static Context getContext() {
        Context applicationContext = (contextRef == null) ? null : (Context) contextRef.get();

        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null");
        }

        return applicationContext;
    }
}
