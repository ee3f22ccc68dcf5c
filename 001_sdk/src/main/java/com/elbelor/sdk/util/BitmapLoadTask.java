/*
 * One-shot AsyncTask that downloads a bitmap from url through BitmapDownloader on a background
 * thread and hands the result to the listener. doInBackground delegates to loadBitmap and
 * onPostExecute to deliverBitmap, so onBitmapLoaded runs on the main thread after the download
 * returns.
 */
package com.elbelor.sdk.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    final String url;
    final BitmapListener listener;

    public BitmapLoadTask(String url, BitmapListener listener) {
        this.url = url;
        this.listener = listener;
    }

    protected Bitmap loadBitmap(Void... voids) {
        return BitmapDownloader.download(url);
    }

    protected void deliverBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Called with whatever BitmapDownloader returned; a null listener makes this throw
        // NullPointerException.
        listener.onBitmapLoaded(bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return loadBitmap(voids);
    }
}
