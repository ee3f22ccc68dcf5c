/*
 * Launches an ACTION_VIEW intent for a URL and retries once with a fallback URL when no activity
 * can handle the first. The launch happens at once, or after a delay on the main thread through
 * OpenUrlRunnable.
 */
package com.elbelor.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UrlOpener {

    public static void openUrlWithFallback(final Context appContext, String urlString, String fallbackUrlString) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        // NEW_TASK lets a non-Activity context such as the application start an activity;
        // NO_HISTORY keeps the opened screen out of the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            appContext.startActivity(i);
        } catch(ActivityNotFoundException e) {
            // The fallback is tried only for ActivityNotFoundException and only with a non-null
            // fallback URL; any other failure, including one from the fallback, is printed and
            // swallowed.
            if (fallbackUrlString != null) {
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrlString));
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);

                try {
                    appContext.startActivity(fallbackIntent);
                } catch(Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL on the main thread after delay milliseconds; the calling thread goes on.
     */
    public static void openUrlDelayed(Context appContext, String urlString, String fallbackUrlString, int delay) {
        // The delay is in milliseconds.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new OpenUrlRunnable(appContext, urlString, fallbackUrlString), delay);
    }

}
