/*
 * Reports the screen size in pixels and works out orientation from the display rotation together
 * with the current pixel width and height. getOrientationCode maps the rotation to an ActivityInfo
 * orientation constant. getOrientation reduces that constant to "P" or "L", and isPortrait and
 * isLandscape test that letter. Size is a Point whose x and y serve as width and height, and it
 * can be written as JSON in raw pixels or after DipUtils.pxToDip conversion.
 */
package com.elbelor.sdk.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenInfo {
    private static final String TAG = ScreenInfo.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Size getScreenSize(Context context) {
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wManager.getDefaultDisplay();

        Size size = new Size();

        // From API 13 Display.getSize fills the Point in one call; older versions use the separate
        // getWidth and getHeight calls instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.setWidth(display.getWidth());
            size.setHeight(display.getHeight());
        }

        return size;
    }

    /**
     * Returns exactly what getScreenSize returns: the pixel size of the default display.
     */
    public static Size getDisplaySize(Context context) {
        return getScreenSize(context);
    }

    public static boolean isLandscape(Activity activity) {
        return !isPortrait(activity);
    }

    /**
     * Only "P" counts as portrait. getOrientation turns any unknown code into "L", so unknown
     * orientations report landscape here.
     */
    public static boolean isPortrait(Activity activity) {
        String orientation = getOrientation(activity);
        return orientation.equals("P");
    }

    public static String getOrientation(Activity activity) {
        // The start value "L" is what the default branch returns for any code other than the four
        // handled constants.
        String result = "L";
        int screenOrientation = getOrientationCode(activity);

        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                result = "L";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                result = "P";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                result = "L";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                result = "P";
                break;
            default:
                Logger.verbose(TAG, "Unknown screen orientation. Defaulting to landscape.");
                break;
        }

        return result;
    }

    public static int getOrientationCode(Activity activity) {
        int screenOrientation;

        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // Reverse orientation values; on API 8 and lower the plain ones are used instead
        int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        int SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final int widthPixels = outMetrics.widthPixels;
        final int heightPixels = outMetrics.heightPixels;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // This decides whether the device's natural orientation is portrait. It is if the screen
        // is taller than wide at 0 or 180 degrees, or wider than tall at 90 or 270 degrees.
        // Example: 1080x1920 metrics at ROTATION_0 take this branch and give
        // SCREEN_ORIENTATION_PORTRAIT. A square screen never passes this test.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (heightPixels > widthPixels)) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (widthPixels > heightPixels))) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Logger.verbose(TAG, "Unknown screen orientation. Defaulting to portrait.");
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Otherwise the device is treated as landscape-natural, so each rotation maps a
            // quarter turn over. Example: 1920x1080 at ROTATION_0 gives LANDSCAPE, and ROTATION_90
            // gives PORTRAIT. Equal width and height always end up here.
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    screenOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    screenOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Logger.verbose(TAG, "Unknown screen orientation. Defaulting to landscape.");
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return screenOrientation;
    }

    /**
     * Width and height are stored in Point's x and y, which lets getScreenSize pass a Size
     * straight to Display.getSize.
     */
    public static class Size extends Point {
        public Size() {
            super();
        }

        public Size(Point p) {
            super(p);
        }

        public Size(int width, int height) {
            super(width, height);
        }

        public int getWidth() {
            return x;
        }

        public int getHeight() {
            return y;
        }

        public void setWidth(int width) {
            x = width;
        }

        public void setHeight(int height) {
            y = height;
        }

        /**
         * A JSONException from put is swallowed, so a failure gives back a partly filled object
         * instead of throwing.
         */
        public JSONObject toJson() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("width", x);
                jo.put("height", y);
            } catch (JSONException e) {
                // ignore
            }
            return jo;
        }

        /**
         * Has the same keys as toJson, but each side is first cast to double and passed through
         * DipUtils.pxToDip instead of being written as raw pixels.
         */
        public JSONObject toJsonRounded() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("width", DipUtils.pxToDip((double) x));
                jo.put("height", DipUtils.pxToDip((double) y));
            } catch (JSONException e) {
                // ignore
            }
            return jo;
        }
    }
}
