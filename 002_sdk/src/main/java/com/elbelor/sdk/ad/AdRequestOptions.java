/*
 * Request settings built with a nested Builder: context, placement, dimension and listener are
 * required, while callbackBeforeCachingAssets and numberToRequest are optional. AdFlowController
 * reads the listener, the placement, the context and the caching-order flag from the built
 * options.
 */
package com.elbelor.sdk.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdListener;

import java.lang.ref.WeakReference;

public class AdRequestOptions {

    public static class Builder {
        /**
         * The builder keeps the context weakly, so holding a builder does not keep the context
         * alive.
         */
        private final WeakReference<Context> contextRef;
        private final String placement;
        private final AdDimension dimension;
        private final AdListener listener;
        /**
         * False by default, so assets are cached before adPrepared is delivered unless the caller
         * opts in.
         */
        private boolean callbackBeforeCachingAssets = false;
        /**
         * Defaults to one ad per request.
         */
        private int numberToRequest = 1;

        public Builder(@NonNull Context context, @NonNull String placement,
                       @NonNull AdDimension dimension,
                       @NonNull AdListener listener) {
            this.contextRef = new WeakReference<>(context);
            this.placement = placement;
            this.dimension = dimension;
            this.listener = listener;
        }

        public Builder callbackBeforeCachingAssets(boolean state) {
            callbackBeforeCachingAssets = state;
            return this;
        }

        public Builder numberToRequest(int number) {
            numberToRequest = number;
            return this;
        }

        /**
         * The weak reference is read once here; the built options then hold the context strongly,
         * or null if it was already collected.
         */
        public AdRequestOptions build() {
            AdRequestOptions options = new AdRequestOptions();
            options.context = contextRef.get();
            options.placement = placement;
            options.dimension = dimension;
            options.setCallbackBeforeCachingAssets(callbackBeforeCachingAssets);
            options.setListener(listener);
            options.setNumberToRequest(numberToRequest);
            return options;
        }
    }

    private Context context;
    private String placement;
    private AdDimension dimension;
    private boolean callbackBeforeCachingAssets;
    private AdListener listener;
    /**
     * Only stored and returned here; nothing bounds it, so zero or negative values pass through.
     */
    private int numberToRequest;

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getPlacement() {
        return placement;
    }

    @NonNull
    public AdDimension getDimension() {
        return dimension;
    }

    public void setCallbackBeforeCachingAssets(boolean callbackBeforeCachingAssets) {
        this.callbackBeforeCachingAssets = callbackBeforeCachingAssets;
    }

    public boolean isCallbackBeforeCachingAssets() {
        return callbackBeforeCachingAssets;
    }

    /**
     * Replaces the listener that AdFlowController uses for adPrepared and adNotFound.
     */
    public void setListener(@NonNull AdListener listener) {
        this.listener = listener;
    }

    @NonNull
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
