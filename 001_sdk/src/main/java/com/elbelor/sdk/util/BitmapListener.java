/*
 * Callback that receives the result of a BitmapLoadTask.
 */
package com.elbelor.sdk.util;

import android.graphics.Bitmap;

public interface BitmapListener {

    void onBitmapLoaded(Bitmap bitmap);

}
