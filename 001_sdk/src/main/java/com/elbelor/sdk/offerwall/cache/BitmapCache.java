/*
 * A memory-bounded LRU bitmap cache, keyed by URL, that serves as Volley's ImageLoader cache.
 * Sizes are counted in kilobytes on both sides, and the least recently used bitmaps are evicted
 * once the total exceeds the limit.
 */
package com.elbelor.sdk.offerwall.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

@SuppressLint("NewApi")
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public static int getDefaultSize() {
        // By default the cache gets an eighth of the maximum heap in KB; for example, a 256 MB
        // heap gives 262144 KB and a limit of 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    public BitmapCache() {
        this(getDefaultSize());
    }

    public BitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Gives each bitmap's size in KB so it matches the KB limit; for example, 100x100
        // ARGB_8888 is 400 × 100 / 1024 = 39. Bitmaps under 1 KB count as zero.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
