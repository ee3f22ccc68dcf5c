/*
 * Resolves an image name to a Drawable. It first looks for a drawable resource with that name in
 * the app package; if none is found (identifier 0), it decodes a bundled stream from
 * EmbededBitmapDrawableResources. Names ending in ".9" are decoded without density scaling and
 * built into nine-patch drawables. Other names are scaled from xhdpi to the device density and
 * wrapped by ImageUtils. getBitmapFromStream returns null for a null stream or an I/O error, so
 * callers get null when the image cannot be found.
 */
package com.elbelor.sdk.ui.view.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.elbelor.sdk.VPExceptionHandler;
import com.elbelor.sdk.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

public final class EmbededBitmapDrawableUtil {

    private static final String TAG = "EmbededBitmapDrawableUtil";

    public static Drawable getEmbededDrawable(Context ctx, String resId) {
        int res = ctx.getResources().getIdentifier(resId, "drawable", ctx.getPackageName());
        if (res != 0) {
            // API 21 added the overload that takes a theme; null means no theme is applied.
            if (Build.VERSION.SDK_INT >= 21) {
                return ctx.getResources().getDrawable(res, null);
            } else {
                return ctx.getResources().getDrawable(res);
            }
        }
        return getDrawableFromEmbeded(ctx, resId);
    }

    private static Drawable getDrawableFromResource(Context ctx, String resId) {
        String key = "res/" + resId + ".png";

        InputStream is = EmbededBitmapDrawableUtil.class.getResourceAsStream(key);
        Bitmap bmp = getBitmapFromStream(ctx, is, true);

        return bmp != null ? ImageUtils.getDrawableFromBitmap(ctx, bmp) : null;
    }

    private static Drawable getDrawableFromEmbeded(Context ctx, @NonNull String resId) {
        InputStream is =
                EmbededBitmapDrawableResources.getImageStream(resId);

        // Nine-patch bitmaps are decoded at source density so their pixels stay unscaled for
        // NinePatchBitmapFactory; any other image is resampled to the screen.
        if (resId.endsWith(".9")) {
            Bitmap bmp = getBitmapFromStream(ctx, is, false);
            return bmp != null ? NinePatchBitmapFactory.createNinePatchDrawable(
                    ctx.getResources(), bmp) : null;

        } else {
            Bitmap bmp = getBitmapFromStream(ctx, is, true);
            return bmp != null ? ImageUtils.getDrawableFromBitmap(ctx, bmp) : null;
        }

    }

    public static Bitmap getBitmapFromStream(Context ctx, InputStream is, boolean resampled) {

        try {

            if (is == null) {
                return null;
            }

            // Bundled images are treated as xhdpi (320 dpi); on a 480 dpi device, resampling
            // scales by 1.5, so a 100-px image decodes to 150 px.
            final int sourceDensity = DisplayMetrics.DENSITY_XHIGH;
            final int targetDensity = ctx.getResources().getDisplayMetrics().densityDpi;

            Options opt = new Options();
            if (resampled) {
                opt.inDensity = sourceDensity;
                opt.inTargetDensity = targetDensity;
            } else {
                // With target density equal to source density, the scale is 1 and the bitmap keeps
                // its stored pixel size.
                opt.inDensity = sourceDensity;
                opt.inTargetDensity = sourceDensity;
            }
            opt.inDither = true;

            Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);

            // The stream passed in is closed here after decoding, so the caller must not use it
            // again.
            is.close();

            return bmp;
        } catch (IOException e) {
            VPExceptionHandler.report(e);
            return null;
        }
    }
}
