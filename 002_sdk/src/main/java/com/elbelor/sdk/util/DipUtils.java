/*
 * Converts between density-independent units and pixels, using the display density captured once
 * by init and the ratio of each standard density bucket to the medium one. init must run before
 * any conversion. If it has not, convertDipToPixel falls back to the extra-high ratio, while the
 * fromXxxDensityPixel methods let the RuntimeException from _convertDipToPixel reach the caller.
 */
package com.elbelor.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DipUtils {

    public static final int DENSITY_LOW = DisplayMetrics.DENSITY_LOW;
    public static final int DENSITY_MEDIUM = DisplayMetrics.DENSITY_MEDIUM;
    public static final int DENSITY_TV = DisplayMetrics.DENSITY_TV;
    public static final int DENSITY_HIGH = DisplayMetrics.DENSITY_HIGH;
    public static final int DENSITY_XHIGH = DisplayMetrics.DENSITY_XHIGH;
    public static final int DENSITY_XXHIGH = DisplayMetrics.DENSITY_XXHIGH;
    public static final int DENSITY_XXXHIGH = DisplayMetrics.DENSITY_XXXHIGH;
    public static final int DENSITY_DEFAULT = DENSITY_MEDIUM;

    /**
     * Ratios against medium density (160): low is 0.75, high 1.5 and extra-high 2.0.
     */
    public static final float LOW_DENSITY = DENSITY_LOW / (float) DENSITY_MEDIUM;
    public static final float MEDIUM_DENSITY = DENSITY_MEDIUM / (float) DENSITY_MEDIUM;
    public static final float HIGH_DENSITY = DENSITY_HIGH / (float) DENSITY_MEDIUM;
    public static final float XHIGH_DENSITY = DENSITY_XHIGH / (float) DENSITY_MEDIUM;
    public static final float XXHIGH_DENSITY = DENSITY_XXHIGH / (float) DENSITY_MEDIUM;
    public static final float XXXHIGH_DENSITY = DENSITY_XXXHIGH / (float) DENSITY_MEDIUM;

    /**
     * Holds DisplayMetrics.density, the pixels per dip; 0 means init has not run yet.
     */
    public static float scale = 0.0f;
    public static int density = 0;
    private static boolean initialized = false;

    public static void init(Context context) {
        // Only the first call records metrics; later calls, even with another Context, change
        // nothing.
        if (!initialized) {
            scale = context.getResources().getDisplayMetrics().density;
            density = context.getResources().getDisplayMetrics().densityDpi;
            initialized = true;
        }
    }

    public static int convertDipToPixel(double dip) {
        try {
            // Truncates rather than rounds: 10.5 dip at scale 1.5 gives 15.75 and returns 15.
            return (int) _convertDipToPixel(dip);
        } catch (RuntimeException e) {
            // Without init, an extra-high screen is assumed, so 10 dip gives 20 pixels.
            return (int) (dip * XHIGH_DENSITY);
        }
    }

    private static double _convertDipToPixel(double dip) throws RuntimeException {
        if (scale == 0.0f) {
            throw new RuntimeException("DipUtils.init(Context) must be called at least 1");
        }

        return dip * scale;
    }

    public static int convertPixelToCurrentDip(double pixel) {
        // Rounds to the nearest value by adding 0.5 before truncating: 45 pixels at scale 2.0
        // gives 22.5, plus 0.5, so 23.
        return (int) ((pixel / scale) + 0.5);
    }

    public static int fromMediumDensityPixel(int mediumPixel) throws RuntimeException {
        return (int) (_convertDipToPixel(mediumPixel / MEDIUM_DENSITY) + 0.5);
    }

    public static int fromHighDensityPixel(int highPixel) throws RuntimeException {
        // Takes a pixel size drawn for high density back to dip, then converts it for this screen:
        // 30 px / 1.5 = 20 dip, times scale 2.0 = 40.
        return (int) (_convertDipToPixel(highPixel / HIGH_DENSITY) + 0.5);
    }

    public static int fromLowDensityPixel(int lowPixel) throws RuntimeException {
        return (int) (_convertDipToPixel(lowPixel / LOW_DENSITY) + 0.5);
    }

    public static int fromXHighDensityPixel(int xHighPixel) throws RuntimeException {
        return (int) (_convertDipToPixel(xHighPixel / XHIGH_DENSITY) + 0.5);
    }

    public static int fromXXHighDensityPixel(int xxHighPixel) throws RuntimeException {
        return (int) (_convertDipToPixel(xxHighPixel / XXHIGH_DENSITY) + 0.5);
    }

    public static int fromXXXHighDensityPixel(int xxxHighPixel) throws RuntimeException {
        return (int) (_convertDipToPixel(xxxHighPixel / XXXHIGH_DENSITY) + 0.5);
    }
}
