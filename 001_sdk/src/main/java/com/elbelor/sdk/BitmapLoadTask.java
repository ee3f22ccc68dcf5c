/*
 * Decodes the native interstitial's image asset off the UI thread and hands it to the activity.
 * doInBackground finds the asset whose id matches the image asset id and decodes it scaled to the
 * display. onPostExecute then either stores the bitmap in the activity and runs the optional
 * callback, or finishes the activity as canceled.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.elbelor.sdk.ad.Asset;
import com.elbelor.sdk.ad.AssetHelper;
import com.elbelor.sdk.system.ScreenInfo;

import java.io.File;

class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final VPNativeInterstitialActivity activity;
    final Runnable onLoaded;

    BitmapLoadTask(VPNativeInterstitialActivity context, Runnable onLoadedCallback) {
        super();
        activity = context;
        onLoaded = onLoadedCallback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        handleBitmap(result);
    }

    protected Bitmap decodeBitmap(Void... params) {
        try {
            // Only the first asset whose id matches is decoded; if none matches, the loop ends and
            // null is returned.
            for (Object item : activity.ad.getAssets()) {
                Asset asset = (Asset) item;
                String assetId = asset.getId();

                if (activity.nativeInterstitial.getImageAssetId().equals(assetId)) {
                    File assetFile = new AssetHelper(activity).getLocalFile(asset);

                    BitmapFactory.Options opts0 = new BitmapFactory.Options();
                    // The first pass reads only the image dimensions, without allocating pixels,
                    // so that a sample size can be chosen.
                    opts0.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(assetFile.getAbsolutePath(), opts0);

                    // The second pass decodes for real, downsampled by the factor computed from
                    // those bounds and the display size.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = activity.calculateInSampleSize(opts0, ScreenInfo.getDisplaySize(activity));
                    opts.inJustDecodeBounds = false;

                    return BitmapFactory.decodeFile(assetFile.getAbsolutePath(), opts);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or a null image asset id, yields null and so a
            // canceled result.
            return null;
        }

        return null;
    }

    protected void handleBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // A null bitmap finishes the activity with RESULT_CANCELED and a false result extra,
        // instead of showing an empty image.
        if (bitmap == null) {
            // finish activity with false
            Intent data = new Intent();
            data.putExtra(VPNativeInterstitialActivity.RETURN_PARAM_RESULT, false);

            activity.setResult(Activity.RESULT_CANCELED, data);
            activity.finish();
        } else {
            activity.imageBitmap = bitmap;

            if (onLoaded != null) {
                onLoaded.run();
            }
        }
    }
}
