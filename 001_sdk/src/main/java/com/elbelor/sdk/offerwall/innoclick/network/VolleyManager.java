/*
 * Holds one process-wide Volley RequestQueue and one ImageLoader, each created on first use. The
 * loaders enqueue through addToRequestQueue with their URL as tag, so cancelAll with that URL
 * cancels their requests.
 */
package com.elbelor.sdk.offerwall.innoclick.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.elbelor.sdk.offerwall.cache.BitmapCache;

public class VolleyManager {
    private static VolleyManager instance = null;
    private static final String TAG = "InnovalueVolley";
    private RequestQueue requestQueue = null;
    private ImageLoader imageLoader = null;

    public static VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    /**
     * VolleyRequest에서 사용되는 RequestQueue를 반환
     */
    public RequestQueue getRequestQueue(Context context) {
        // Only the first caller's context creates the queue; the contexts of later calls are
        // ignored while the queue exists.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(context);
        }

        return this.requestQueue;
    }

    public ImageLoader getImageLoader(Context context) {

        // Called first so requestQueue is non-null before the ImageLoader is built on top of it.
        getRequestQueue(context);

        if (this.imageLoader == null) {
            this.imageLoader = new ImageLoader(this.requestQueue, new BitmapCache());
        }

        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Context context, Request<T> req, String tag) {

        // TextUtils.isEmpty is true for both null and "", so either falls back to the shared TAG.
        // cancelAll(TAG) then also reaches requests added through the untagged overload below.
        req.setTag((TextUtils.isEmpty(tag)) ? TAG : tag);

        getRequestQueue(context).add(req);
    }

    public <T> void addToRequestQueue(Context context, Request<T> req) {
        req.setTag(TAG);

        getRequestQueue(context).add(req);
    }

    public void cancelAll(Context context, Object tag) {
        // The context argument is unused. If no request was ever queued, the queue does not exist
        // yet and the call does nothing.
        if (this.requestQueue != null) {
            this.requestQueue.cancelAll(tag);
        }
    }
}
