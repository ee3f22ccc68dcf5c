/*
 * Plain mutable holder for the parameters of one ad request: context, placement, size, listener, a
 * caching-callback flag and the number of ads to ask for. Values are set through the setters, or
 * through the nested Builder, which takes all its construction logic from AdRequestBuilder.
 */
package com.elbelor.sdk.ad;

import android.content.Context;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdListener;

public class AdRequestOptions {
    /**
     * AdRequestBuilder under the name host code uses: new AdRequestOptions.Builder(...).build().
     */
    public static class Builder extends AdRequestBuilder {
        public Builder(Context context, String placement, AdDimension dimension, AdListener listener) {
            super(context, placement, dimension, listener);
        }
    }

    /**
     * Keeps the Context reference exactly as given, for as long as this options object is alive.
     */
    private Context context;
    private String placement;
    private AdDimension dimension;
    /**
     * False unless set.
     */
    private boolean callbackBeforeCachingAssets;
    private AdListener listener;
    /**
     * Stays 0 unless set; this class applies no default and no range check.
     */
    private int numberToRequest;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public void setDimension(AdDimension dimension) {
        this.dimension = dimension;
    }

    public AdDimension getDimension() {
        return dimension;
    }

    public void setCallbackBeforeCachingAssets(boolean callbackBeforeCachingAssets) {
        this.callbackBeforeCachingAssets = callbackBeforeCachingAssets;
    }

    public boolean isCallbackBeforeCachingAssets() {
        return callbackBeforeCachingAssets;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getListener() {
        return listener;
    }

    public void setNumberToRequest(int numberToRequest) {
        this.numberToRequest = numberToRequest;
    }

    public int getNumberToRequest() {
        return numberToRequest;
    }


}
