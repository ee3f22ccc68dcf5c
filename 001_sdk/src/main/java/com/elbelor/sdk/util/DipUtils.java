/*
 * Converts between dp and pixels using the display density captured once by init. Until then
 * density is 0, so dipToPx falls back to a 2.0 scale while the bucket converters throw.
 */
package com.elbelor.sdk.util;

import android.content.Context;

public final class DipUtils {

    private static boolean initialized = false;

    public static final int DENSITY_LDPI = 120;
    public static final int DENSITY_MDPI = 160;
    public static final int DENSITY_TV = 213;
    public static final int DENSITY_HDPI = 240;
    public static final int DENSITY_XHDPI = 320;
    public static final int DENSITY_XXHDPI = 480;
    public static final int DENSITY_DEFAULT = DENSITY_MDPI;


    public static final float SCALE_LDPI = 0.75f;
    public static final float SCALE_MDPI = 1.0f;
    public static final float SCALE_HDPI = 1.5f;
    public static final float SCALE_XHDPI = 2.0f;
    public static final float SCALE_XXHDPI = 3.0f;


    public static float density = 0;
    public static int densityDpi;

    /**
     * Only the first call reads the metrics; later contexts are ignored.
     */
    public static void init (Context context) {
        if (!initialized) {
            density = context.getResources().getDisplayMetrics().density;
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            initialized = true;
        }
    }

    /**
     * Truncates rather than rounds: at density 1.5, 10 dp becomes 15 px and 3 dp becomes 4 px (4.5
     * cut). Without init, 10 dp becomes 20 px.
     */
    public static int dipToPx(int dp) {
        int pixel = dp;
        try {
            pixel = (int) scaleToPixels(dp);
        } catch (RuntimeException e) {
            pixel = (int) (dp * SCALE_XHDPI);
        }

        return pixel;
    }

    private static double scaleToPixels(double dp) {
        if (density == 0) {
            throw new RuntimeException (
                    "DipUtils.init(Context) must be called at least 1");
        }
        return dp * density;
    }

    public static int pxToDip(double pixel) {
        // Adds 0.5 before the cast to round to the nearest value; it does not check init, so
        // before init it divides by zero.
        return (int) ((pixel / density) + 0.5);
    }

    public static int mdpiToPx(int mdpi) {
        return (int) (scaleToPixels(mdpi / SCALE_MDPI) + 0.5);
    }

    /**
     * Turns a size meant for an hdpi screen into this screen's pixels: at density 2.0, 30 becomes
     * 20 dp and then 40 px.
     */
    public static int hdpiToPx(int hdpi) {
        return (int) (scaleToPixels(hdpi / SCALE_HDPI) + 0.5);
    }

    public static int ldpiToPx(int ldpi) {
        return (int) (scaleToPixels(ldpi / SCALE_LDPI) + 0.5);
    }

    public static int xhdpiToPx(int xhdpi) {
        return (int) (scaleToPixels(xhdpi / SCALE_XHDPI) + 0.5);
    }

    public static int xxhdpiToPx(int xxhdpi) {
        return (int) (scaleToPixels(xxhdpi / SCALE_XXHDPI) + 0.5);
    }
}
