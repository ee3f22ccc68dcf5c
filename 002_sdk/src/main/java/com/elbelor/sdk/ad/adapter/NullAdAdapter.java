/*
 * Provides an adapter that serves nothing: interstitial calls do nothing, cache queries report no
 * cached ad or item, and every banner request ends in noAd.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

public class NullAdAdapter extends AdAdapter {
	@Override
	@NonNull
	public String getName() {
		return "null";
	}

	@Override
	public void openInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController passbackController) {
	}

	@Override
	public void cacheInterstitial(Context context, PassbackItem currentItem, @NonNull PassbackController passbackController) {
	}

	@Override
	public boolean hasCachedInterstitial(String placement, String contentSeq) {
		return false;
	}

	@Override
	@WorkerThread
	public boolean cacheBackupAds(Context context, String placement, @NonNull PassbackController passbackController) {
		return false;
	}

	@Override
	public PassbackItem getCachedPassbackItem(String placement, String contentSeq) {
		return null;
	}

	@Override
	public void removeCachedInterstitial(String placement, String contentSeq) {
	}

	@Override
	@WorkerThread
	public void requestAd(@NonNull AdRequestOptions options, PassbackItem currentItem, @NonNull AdFlowListener adFlowListener) {
		// noAd is called directly on the calling thread, without switching to the UI thread
		// through fromUiThread.
		adFlowListener.noAd();
	}
}
