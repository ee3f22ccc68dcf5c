/*
 * Static helpers that share no state. They cover thread dispatch through the main Looper or a new
 * Thread, and manifest and permission checks through PackageManager. They also drain lists, delete
 * files recursively, and detect and parse query strings; parseQuery relies on getQueryKeys to list
 * the names in order.
 */
package com.elbelor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elbelor.sdk.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stateless helpers for permissions, lists, files, query strings and the main thread.
 */
public class CommonUtils {
	/**
	 * Runs at once when called on the main thread, else posts to it.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * Compares this thread's Looper with the main one; a thread without a Looper gets null and so
	 * reports false.
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Always posts, even from the main thread; runs after delayMillis.
	 */
	public static void runDelayedOnMainThread(Runnable runnable, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}

	public static void runOnWorkerThread(Runnable runnable) {
		// Starts a fresh, unpooled thread on every call.
		new Thread(runnable).start();
	}

	/**
	 * True when the app's manifest declares the activity class.
	 */
	public static boolean containsActivity(Context context, Class<?> activityClass) {
		return new Intent(context, activityClass).resolveActivityInfo(context.getPackageManager(), 0) != null;
	}

	public static boolean hasPermission(Context context, String permission) {
		boolean hasPermission = false;
		
		// checkCallingOrSelfPermission passes when either the calling process over IPC or this app
		// holds the permission.
		if (PackageManager.PERMISSION_GRANTED == context
				.checkCallingOrSelfPermission(permission)) {
			hasPermission = true;
		}

		return hasPermission;
	}

	/**
	 * Removes and returns the first count elements: [a,b,c,d,e] with count 3 returns [a,b,c] and
	 * leaves [d,e], while count 5 or more returns a copy of all and empties the list. A negative
	 * count makes subList throw IndexOutOfBoundsException.
	 */
	public static List drainFirst(List that, int count) {
		List drained = null;
		if (that.size() <= count) {
			drained = new ArrayList(that);
			that.clear();
		} else {
			drained = new ArrayList(that.subList(0, count));
			// Clearing the subList view removes those elements from the list passed in.
			that.subList(0, count).clear();
		}

		return drained;
	}
	
	public static ApplicationInfo getApplicationInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		int flags = 0;
		ApplicationInfo ai = null;
		
		try {
			ai = pm.getApplicationInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			// The error is reported and null is returned, so callers must handle a null
			// ApplicationInfo.
			ErrorReporter.report(e);// : eat the error
		}

		return ai;
	}

	public static void deleteRecursively(File file) {
		// Children go first so each directory is empty by the time its own delete runs.
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteRecursively(child);
			}
		}

		file.delete();
	}
	
	/*
	* Whether the url contains any query params. e.g.:
	*   https://play.google.com/store/apps/details?id=com.example.app&feature=campaign_test => True
	*   https://play.google.com/store/apps/details => False 
	*/
	public static boolean isQueryString(String url) {
		if (url != null) {
			// Matches the whole string as one or more key=value pairs joined by &: keys must be
			// non-empty and free of '=', values free of '&'. "a=1&b=" matches, and "a&b=1" also
			// matches because "a&b" is taken as one key.
			Pattern queryString = Pattern.compile("^([^=]+=[^&]*&?)+$");
			return queryString.matcher(url).matches();
		}
		
		return false;
	}

	public static HashMap parseQuery(String url) {
		// A dummy scheme and host turn a bare query such as "a=1&b=x%20y" into a parsable URI;
		// that example yields {a=1, b=x y} because getQueryParameter decodes values.
		Uri uri = Uri.parse("http://localhost/?" + url);
		HashMap queries = new HashMap();

		// For a repeated key, getQueryParameter returns its first value.
		for (String key : (Set<String>) getQueryKeys(uri)) {
			queries.put(key, uri.getQueryParameter(key));
		}

		return queries;
	}

	public static Set getQueryKeys(Uri uri) {
		if (uri == null) {
            return Collections.emptySet();
        }

        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        // LinkedHashSet keeps first-seen order and drops repeated names.
        Set names = new LinkedHashSet();
        int start = 0;
        // An empty query still runs the loop once and adds the empty name "".
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' past the next '&' belongs to a later pair, so this pair has no value and its
            // name runs to end; "a&b=2" gives names a and b.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(Uri.decode(name));

            // Move start past the next '&'.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
	}
}
