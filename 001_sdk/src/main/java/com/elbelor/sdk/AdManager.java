/*
 * Coordinates interstitial ads per placement. Opening uses an impression stored for the placement
 * if there is one and asks the server otherwise. It then sends the ready callback and starts one
 * of two interstitial activities, either directly or after a BeforeOnReadyHandler. It also relays
 * failure, cache, open and close events to the app's listener, catching listener exceptions
 * everywhere except the close callback. One shared instance is created by initInstance, and
 * getInstance returns null until then.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class AdManager {
	/**
	 * The request code and the four result codes hold distinct values, so each outcome can be told
	 * apart.
	 */
	public static final int REQUEST_CODE_INTERSTITIAL = 200030300;
	public static final int RESULT_CODE_INTERSTITIAL = 200030301;
	public static final int RESULT_CODE_REWARD = 200030302;
	public static final int RESULT_CODE_PURCHASE = 200030303;
	public static final int RESULT_CODE_OPEN = 200030304;
	
	protected static final String TAG = AdManager.class.getSimpleName();
	
	private static AdManager instance;
	
	/**
	 * Maps a placement to its Impression; putting a second impression for the same placement
	 * replaces the first.
	 */
	private HashMap impMap;
	
	String targetCampaignId = null;

	protected AdManager() {
		Logger.verbose(TAG, "new AdManager");
		this.impMap = new HashMap<String, Impression>();
	}
	
	public static void initInstance() {
		// Calling this again replaces the instance and drops every impression stored in the old
		// one.
		instance = new AdManager();
	}
	
	public static AdManager getInstance() {
		return instance;
	}
	
	/**
	 * With a BeforeOnReadyHandler set, opening waits on the handler: its continue callback sends
	 * the ready callback, its invoke callback starts the interstitial activity.
	 */
	final void treatOpen(final Activity act, final String placement, final ArrayList adList) {
		ElbeLor.BeforeOnReadyHandler handler = ElbeLor.getInstance().getBeforeOnReadyHandler();
		if (handler == null) {
			treatOpenInternal(act, placement, adList);
		} else {
			handler.setContinueInvokeCallback(() -> notifyReadyToOpen(placement), () -> invokeInterstitial(act, placement, adList));
			// The cancel path gets its own task holding the activity and placement. beforeOnReady
			// is called last, so every callback is set before the handler can fire one.
			handler.setCancelCallback(new CanceledInterstitialTask(this, act, placement));
			handler.beforeOnReady(act, placement);
		}
	}
	
	final void treatOpenInternal(final Activity act, final String placement, final ArrayList adList) {
		// The listener hears about the ready state before the activity is started.
		notifyReadyToOpen(placement);
		invokeInterstitial(act, placement, adList);
	}

	public void notifyReadyToOpen(final String placement) {
		Logger.checkPoint(TAG, "CALLBACK onReadyToOpenInterstitial(" + placement + ")");
		ElbeLor vp = ElbeLor.getInstance();
		ElbeLor.ElbeLorListener listener = vp.getListener();
		if (listener != null) {
			try { 
				listener.onReadyToOpenInterstitial(vp, placement); 
			} catch (Exception e) { 
				if (BuildConfig.DEBUG) e.printStackTrace();
			}
		}
	}

	private void invokeInterstitial(final Activity act, final String placement, final ArrayList adList) {
		// The orientation code is taken from the opening activity at this moment and stored with
		// the option.
		AdManager.OpenOption option = new AdManager.OpenOption(placement, adList, ScreenInfo.getOrientationCode(act));
		// Only the first ad decides the path, so adList must not be empty. Without native
		// interstitial data, the whole list reaches VPInterstitialActivity through its static
		// addOption. Otherwise only that first ad is parcelled into the intent for
		// VPNativeInterstitialActivity.
		if (((Ad)adList.get(0)).getInterstitial() == null) {
			VPInterstitialActivity.addOption(option);
			Intent intent = new Intent(act, VPInterstitialActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses an instance of the activity already on the
			// task instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			act.startActivity(intent);
		} else {
			Intent intent = new Intent(act, VPNativeInterstitialActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable(VPNativeInterstitialActivity.PARAM_AD, (Parcelable)adList.get(0));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The parcelled ad sits inside a nested Bundle under the "bundle" extra, not directly
			// in the intent extras.
			intent.putExtra("bundle", bundle);
			act.startActivity(intent);
		}
	}
	
	public void putImpression(String placement, Impression imp) {
		this.impMap.put(placement, imp);
	}
	
	public Impression popImpression(String placement) {
		// Removing the entry means a stored impression is handed out at most once; returns null
		// when none is stored.
		return (Impression)this.impMap.remove(placement);
	}
	
	public Impression peekImpression(String placement) {
		return (Impression)this.impMap.get(placement);
	}
	
	public void openInterstitial(final Activity act, final String placement) {
		Logger.verbose(TAG, "openInterstitial " + placement);
		// The cached impression is taken out of the map here. A second open for the same placement
		// therefore goes to the server unless another impression is put first.
		Impression imp = this.popImpression(placement);
		if(imp != null)
			openInterstitialsFromCache(act, placement, imp);
		else
			openInterstitialsFromServer(act, placement);
	}
	
	private void openInterstitialsFromServer(final Activity act, final String placement) {
		Logger.verbose(TAG, "Get Impression from Server");
		// The start time and placement travel to InterstitialOpenCallback, which handles the
		// server's answer.
		final long openInterstitialStartMillis = System.currentTimeMillis();
		ApiManager.getInstance().requestMimp(act, placement,
			new InterstitialOpenCallback(this, act, placement, openInterstitialStartMillis));
		Logger.verbose(TAG, "showAd");
	}
	
	private void openInterstitialsFromCache(final Activity act, final String placement, Impression impression) {
		Logger.verbose(TAG, "Check Impression from LOCAL");
		final long openInterstitialStartMillis = System.currentTimeMillis();
		final ArrayList adArr = impression.getAvailableAds(act);
		// An empty list reports VPErrorTypeEmptyInterstitial and returns without any server call.
		if(adArr.size() == 0) {
			executeCallbackFailedToOpenInterstitial(act, placement, Error.ErrorCode.VPErrorTypeEmptyInterstitial);
			return;
		}
		
		Logger.verbose(TAG, "has ad");
		final Ad ad =(Ad) adArr.get(0);
		// Only the first ad's id is sent for validation; the full list and the impression ride
		// along in the callback.
		ApiManager.getInstance().validateLiveAdList(act, ad.getAdId(),
			new OpenInterstitialCallback(this, act, placement, ad, impression, openInterstitialStartMillis, adArr));
	}
	public final void executeCallbackFailedToOpenInterstitial(Activity act, String placement, Error.ErrorCode errorType){
		ElbeLor vp = ElbeLor.getInstance();
		// For the ending placement, a runnable is posted to the UI thread. Posting means it runs
		// later, not before the listener call below.
		if (ElbeLor.VP_ENDING_INTERSTITIAL.equals(placement)) {
			act.runOnUiThread(new EndingInterstitialRunnable(this, act));
		}
		ElbeLor.ElbeLorListener listener = vp.getListener();
		Logger.checkPoint(TAG, "CALLBACK onFailedToOpenInterstitial(" + placement + "," + errorType.getErrorMessage() + ")");
		if(listener != null) {
			try { 
				listener.onFailedToOpenInterstitial(vp, placement, errorType.getErrorMessage()); 
			} catch (Exception e) { 
				if (BuildConfig.DEBUG) e.printStackTrace(); 
			}
		}
	}
	
	public final void executeCallbackFailedToCacheInterstitial(String placement, Error.ErrorCode errorType){
		ElbeLor vp = ElbeLor.getInstance();
		ElbeLor.ElbeLorListener listener = vp.getListener();
		Logger.checkPoint(TAG, "CALLBACK onFailedToCacheInterstitial(" + placement + ", " + errorType.getErrorMessage() + ")");
		if(listener != null) {
			try { 
				listener.onFailedToCacheInterstitial(vp, placement, errorType.getErrorMessage()); 
			} catch (Exception e) { 
				if (BuildConfig.DEBUG) e.printStackTrace(); 
			}
		}
	}

	/**
	 * An ad network's interstitial can't be shown over a destroyed or finishing activity.
	 */
	public boolean isInterstitialCancelled(Activity activity, String placement) {
		if(activity.isDestroyed() || activity.isFinishing()) {
			Logger.checkPoint(TAG, "Parent activity is already finished. Interstitial cannot be displayed.");
			return true;
		}
		return false;
	}

	public void executeCallbackOpenedInterstitial(String placement) {
		if(ElbeLor.VP_ENDING_INTERSTITIAL.equals(placement)) {
			ElbeLor.EndingInterstitialHandler endingInterstitialHandler = ElbeLor.getInstance().getEndingInterstitialHandler();
			if(endingInterstitialHandler != null)
				endingInterstitialHandler.onOpened();
		}
	}

	/**
	 * endingAdProvider names the ad network whose interstitial closed.
	 */
	public void executeCallbackClosedInterstitial(String placement, String endingAdProvider) {
		ElbeLor vp = ElbeLor.getInstance();
		ElbeLor.ElbeLorListener listener = vp.getListener();
		// The core is told the placement closed before the listener runs. Here, an exception
		// thrown by the listener is not caught and reaches the caller.
		ElbeLorCore.setInterstitialClosed(placement);
		if(listener != null)
			listener.onClosedInterstitial(vp, placement);
	}

	public void executeCallbackToCachedInterstitial(final String placement) {
		// The listener is always invoked on the main thread, whatever thread called this.
		CommonUtils.runOnMainThread(new Runnable() {
			@Override public void run() {
				ElbeLor vp = ElbeLor.getInstance();
				ElbeLor.ElbeLorListener listener = vp.getListener();
				Logger.checkPoint(TAG, "CALLBACK onCachedInterstitial(" + placement + ")");
				if(listener != null) {
					try {
						listener.onCachedInterstitial(vp, placement);
					} catch (Exception e) {
						if (BuildConfig.DEBUG) e.printStackTrace();
					}
				}
			}
		});
	}

	public void cacheInterstitial(final Activity act, final String placement) {
		final ElbeLor vp = ElbeLor.getInstance();
		final ElbeLor.ElbeLorListener listener = vp.getListener();

		// The listener is captured now, so one set after this call is not the one given to the
		// callback.
		CacheInterstitialCallback callback = new CacheInterstitialCallback(this, placement, act, listener, vp);
		ApiManager.getInstance().requestMimp(act, placement, callback);
	}
	public String getTargetCampaignId() {
		return targetCampaignId;
	}
	public void setTargetCampaignId(final String campaignID) {
		this.targetCampaignId = campaignID;
	}
	
	/**
	 * Set to the current time by requestToCancelAllInterstitials and stays 0 until the first such
	 * call.
	 */
	static long cancelRequestedTimestamp;
	
	public static void requestToCancelAllInterstitials() {
		cancelRequestedTimestamp = System.currentTimeMillis();
	}
	
	static final int CANCEL_TIME_ALLOWED_ERROR = 1000;

    /**
     * Bundles placement, ad list and orientation code for VPInterstitialActivity.addOption.
     */
    public static class OpenOption {
    	ArrayList adList;
    	int orientation;
    	String placement;

    	public OpenOption(String placement, ArrayList adList, int orientation) {
    		this.adList = adList;
    		this.orientation = orientation;
    		this.placement = placement;
    	}
    }
}
