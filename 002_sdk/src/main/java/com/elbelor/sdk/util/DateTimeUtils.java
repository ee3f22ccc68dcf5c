/*
 * Builds ISO-8601-style timestamp strings from a cloned SimpleDateFormat whose pattern ends in a
 * numeric zone offset, and compares such strings as text. Each formatter method rewrites the
 * trailing offset from +0900 to +09:00 form; isPast relies on fixed-width fields so that string
 * order matches time order.
 */
package com.elbelor.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeUtils {

    private static final String TAG = DateTimeUtils.class.getSimpleName();
    private static SimpleDateFormat dateFormat = null;

    public static String getCurrentTimestamp() {
        SimpleDateFormat format = getSimpleDateFormat();

        String local = format.format(new Date());
        // The regex matches the last two digits of the offset and inserts a colon before them, so
        // +0530 becomes +05:30.
        return local.replaceFirst("(\\d\\d)$", ":$1");
    }

    public static String getCurrentUTCTimestamp() {
        SimpleDateFormat format = getSimpleDateFormat();
        // Changing the zone affects only this clone, not the cached format; the output then ends
        // in +0000, which the rewrite below turns into +00:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        String utc = format.format(new Date());
        return utc.replaceFirst("(\\d\\d)$", ":$1");
    }


    public static String getUTCTimestampWithOffsetFromNow(int numberOfDaysFromNow) {
        SimpleDateFormat format = getSimpleDateFormat();
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar now = Calendar.getInstance();
        // A negative count moves into the past; Calendar.add rolls months and years over as
        // needed.
        now.add(Calendar.DATE, numberOfDaysFromNow);

        String utc = format.format(now.getTime());
        return utc.replaceFirst("(\\d\\d)$", ":$1");
    }


    public static String foreverUTCTimestamp() {
        return "9999-12-01T00:00:00+00:00";
    }

    public static String getTimestamp(long unixTimestamp) {
        SimpleDateFormat format = getSimpleDateFormat();

        String local = format.format(new Date(unixTimestamp));
        return local.replaceFirst("(\\d\\d)$", ":$1");
    }

    // Returns a copy so that time zone changes by one caller don't leak into others
    private static SimpleDateFormat getSimpleDateFormat() {
        // Fall back to other locales if creating the format fails
        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            } catch (AssertionError e) {
            }
        }
        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            } catch (AssertionError e) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.GERMAN);
            }
        }

        return (SimpleDateFormat) dateFormat.clone();
    }


    public static boolean isPast(String targetDate, String nowDate) {
        if (targetDate != null) {
            // At most the first 19 characters are compared, which is the date and time of day
            // without the offset, so offsets are ignored. A shorter input shortens the prefix for
            // both strings: a 10-character, date-only target compares dates only.
            int minlen = "yyyy-MM-ddTHH:mm:ss".length();
            minlen = Math.min(minlen, targetDate.length());
            minlen = Math.min(minlen, nowDate.length());

            int compared = nowDate.substring(0, minlen).compareTo(targetDate.substring(0, minlen));
            // Equal prefixes give false, so a target equal to now is not yet past.
            boolean expired = compared > 0;
            VPLog.cp(TAG, "is " + targetDate + " past to " + nowDate + "? " + expired);
            return expired;
        }

        // A null target counts as already past.
        VPLog.cp(TAG, "is null past to " + nowDate + "? " + true);
        return true;
    }
}
