/*
 * Collects the settings for one ad request through chained setters and copies them into a new
 * AdRequestOptions each time build is called. Options left unset default to one ad and no callback
 * before asset caching.
 */
package com.elbelor.sdk.ad;

import android.content.Context;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdListener;

import java.lang.ref.WeakReference;

public class AdRequestBuilder {

    /**
     * Held weakly so a builder that is kept around does not keep the Context alive; build then
     * passes a null context once the Context has been collected.
     */
    private final WeakReference contextRef;
	private final String placement;
	private final AdDimension dimension;
	private final AdListener listener;
	
	private boolean callbackBeforeCachingAssets = false;
	/**
	 * Defaults to one ad when setNumberToRequest is never called; the value is passed on as given,
	 * with no range check.
	 */
	private int numberToRequest = 1;
	
	public AdRequestBuilder(Context context, String placement, AdDimension dimension, AdListener listener) {
		this.contextRef = new WeakReference(context);
		this.placement = placement;
		this.dimension = dimension;
		this.listener = listener;
	}

	public AdRequestBuilder setCallbackBeforeCachingAssets(boolean callbackBeforeCachingAssets) {
		this.callbackBeforeCachingAssets = callbackBeforeCachingAssets;
		return this;
	}
	
	public AdRequestBuilder setNumberToRequest(int numberToRequest) {
		this.numberToRequest = numberToRequest;
		return this;
	}
	
	public AdRequestOptions build() {
		AdRequestOptions options = new AdRequestOptions();
		
		Context context = (contextRef == null ? null : ((Context) contextRef.get()));
		options.setContext(context);
		options.setPlacement(placement);
		options.setDimension(dimension);
		options.setCallbackBeforeCachingAssets(callbackBeforeCachingAssets);
		options.setListener(listener);
		options.setNumberToRequest(numberToRequest);
		
		return options;
	}

}
