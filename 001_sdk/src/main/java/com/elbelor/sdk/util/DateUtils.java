/*
 * Produces ISO-8601 style timestamps with a colon in the zone offset, in local time or UTC, and
 * compares such strings as text. Every formatter comes from newFormatter, so each call gets its
 * own SimpleDateFormat instance.
 */
package com.elbelor.sdk.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String TAG = DateUtils.class.getSimpleName();

    @SuppressLint("SimpleDateFormat")
    public static String formatNow() {
        // SimpleDateFormat's Z gives "+0900"; the regex puts a colon before the last two digits,
        // so "...T10:15:30+0900" becomes "...T10:15:30+09:00".
        return newFormatter().format(new Date()).replaceFirst("(\\d\\d)$", ":$1");
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatNowUtc() {
        SimpleDateFormat formatter = newFormatter();
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return formatter.format(new Date()).replaceFirst("(\\d\\d)$", ":$1");
    }

    public static String formatDaysFromNowUtc(int days) {
        SimpleDateFormat formatter = newFormatter();
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar next = Calendar.getInstance();
        // The days are added in the default time zone, then the moment is printed in UTC; a
        // negative count moves back.
        next.add(Calendar.DATE, days);
        return formatter.format(next.getTime()).replaceFirst("(\\d\\d)$", ":$1");
    }

    /**
     * Sorts after any timestamp whose four-digit year is below 9999, so isPast against it is false
     * for such a now.
     */
    public static String getFarFuture() {
        return "9999-12-01T00:00:00+00:00";
    }

    public static String formatMillis(long millis) {
        return newFormatter().format(new Date(millis)).replaceFirst("(\\d\\d)$", ":$1");
    }

    private static SimpleDateFormat newFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
    }

    public static boolean isPast(String targetDate, String now) {
        boolean isPast = true;

        if (targetDate != null) {
            // Only its length, 19, is used: comparison stops after the seconds and ignores any
            // zone offset.
            String pattern = "yyyy-MM-ddTHH:mm:ss";

            int length = Math.min(pattern.length(), targetDate.length());
            length = Math.min(length, now.length());

            // Zero-padded fixed-width fields make text order match time order; equal prefixes give
            // false, and a null target counts as past.
            isPast = now.substring(0, length).compareTo(targetDate.substring(0, length)) > 0;
        }

        Logger.checkPoint(TAG, "is " + targetDate + " past to " + now + "? " + isPast);

        return isPast;
    }


}
