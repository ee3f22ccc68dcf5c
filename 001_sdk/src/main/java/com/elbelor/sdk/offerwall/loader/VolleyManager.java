/*
 * Keeps one lazily created Volley RequestQueue and ImageLoader, shared by the loaders. They call
 * getInstance().addToRequestQueue, which tags the request and creates the queue on first use.
 * getImageLoader builds its ImageLoader on that same queue with a BitmapCache.
 */
package com.elbelor.sdk.offerwall.loader;

import android.content.Context;
import android.text.TextUtils;

import com.elbelor.sdk.offerwall.cache.BitmapCache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager
{
    private static final String TAG = "OfferwallVolley";

    private RequestQueue requestQueue = null;
    private ImageLoader imageLoader = null;

    private static VolleyManager instance = null;

    public static VolleyManager getInstance()
    {
        if (instance == null)
        {
            instance = new VolleyManager();
        }

        return instance;
    } // public static VolleyManager getInstance()

    /**
     * Only the first caller's context creates the queue; later calls return that queue and ignore
     * their own context.
     */
    public RequestQueue getRequestQueue(Context context)
    {
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    } // public RequestQueue getRequestQueue(Context context)

    public ImageLoader getImageLoader(Context context)
    {
        // Makes sure the queue exists first, since the ImageLoader wraps the field directly rather
        // than calling getRequestQueue.
        getRequestQueue(context);

        if (imageLoader == null)
        {
            imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        }
        return imageLoader;
    } // public ImageLoader getImageLoader(Context context)

    public void addToRequestQueue(Context context,
            Request<?> request, String tag)
    {
        // A null or empty tag falls back to TAG, so every request queued here has a tag for
        // cancelAll.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue(context).add(request);
    } // public void addToRequestQueue(Context context, Request<?> request,
      // String tag)

    public void addToRequestQueue(Context context, Request<?> request)
    {
        request.setTag(TAG);
        getRequestQueue(context).add(request);
    } // public void addToRequestQueue(Context context, Request<?> request)

    public void cancelAll(Context context, Object tag)
    {
        // context is unused here. With no queue yet there is nothing to cancel, and none is
        // created.
        if (requestQueue != null)
        {
            requestQueue.cancelAll(tag);
        }
    } // public void cancelAll(Context context, Object tag)

} // public class VolleyManager
