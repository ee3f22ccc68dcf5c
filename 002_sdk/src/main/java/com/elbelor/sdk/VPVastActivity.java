/*
 * Shows the creatives of a VAST ad one after another in a full-screen activity. invoke stores the
 * Vast in ActivityMetadataManager and puts only the returned index in the intent. onCreate or
 * onNewIntent reads the Vast back and flattens the orderedAds of every VideoAd into adList, whose
 * head is the creative being shown. Complex creatives render in an MraidView centred over a
 * translucent backdrop, and linear creatives are handed to VPVideoActivity. Every close path
 * (listener callbacks and back press) goes through executeClose, which drops the head and shows
 * the next creative, or finishes once the list is empty.
 */
package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.vast.ComplexAd;
import com.elbelor.sdk.ad.vast.Creative;
import com.elbelor.sdk.ad.vast.LinearAd;
import com.elbelor.sdk.ad.vast.Tracking;
import com.elbelor.sdk.ad.vast.Vast;
import com.elbelor.sdk.ad.vast.VastUtils;
import com.elbelor.sdk.ad.vast.VideoAd;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.ActivityMetadataManager;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.ArrayList;

public final class VPVastActivity extends Activity {
	private static final String PARAM_METADATA_INDEX = "metadataIndex";
	private static final String TAG = "VPVastActivity";
	
	/**
	 * Vast looked up from the metadata index; getPlacement reads it, and it stays null when the
	 * intent carried no valid index.
	 */
	private Vast vastObject;
	private MraidView mraidView;
	private RelativeLayout contentLayout;
	private MraidView.MraidViewListener mraidViewListener;
	private VideoAdListener videoAdListener;
	
	/**
	 * Queue of pending creatives; element 0 is the one on screen, and generateAdList clears and
	 * refills it for each incoming intent.
	 */
	private ArrayList<Creative> adList = new ArrayList<Creative>();

	/**
	 * The placement is written onto the Vast before it is stored, so the activity can read it back
	 * later. CLEAR_TOP with SINGLE_TOP routes a launch to onNewIntent when an instance is already
	 * on top.
	 */
	public static void invoke(Context context, String placement, Vast vast) {
		Intent intent = new Intent(context, VPVastActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		vast.placement = placement;
		int metadataIndex = ActivityMetadataManager.putMetadata(VPVastActivity.class, vast);
		intent.putExtra(PARAM_METADATA_INDEX, metadataIndex);
		context.startActivity(intent);
	}
	
	@Override
	public void finish() {
		super.finish();
		// No enter animation and a system fade-out for this activity's exit.
		overridePendingTransition(0, android.R.anim.fade_out);
	}
	
	/**
	 * Detaches the MraidView from its container before destroying it, then nulls the field so the
	 * lifecycle callbacks skip it. Does nothing when no view exists.
	 */
	private void clearWebView() {
		if (mraidView != null) {
			ViewGroup exWebviewContainer = (ViewGroup) mraidView.getParent();
			if (exWebviewContainer != null) {
				exWebviewContainer.removeView(mraidView);
			}
			mraidView.destroy();
			mraidView = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		VPLog.v(TAG, "onDestroy");
		clearWebView();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mraidView == null) return;
		
		// Memory is freed only on platforms below KitKat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			mraidView.freeMemory();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if (mraidView == null) return;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mraidView.onResume();
		} else {
			// Below Honeycomb the method is called by name through SdkUtils.invokeMethod instead
			// of directly.
			SdkUtils.invokeMethod(MraidView.class, mraidView, "onResume");
		}
		mraidView.resumeTimers();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if (mraidView == null) return;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mraidView.onPause();
		} else {
			SdkUtils.invokeMethod(MraidView.class, mraidView, "onPause");
		}
		mraidView.pauseTimers();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the whole queue, so any creatives still pending from the
		// previous Vast are dropped.
		generateAdList(intent);
		createAdView(getAd(0));
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filling the queue only touches adList and vastObject, so it may run before the layout
		// exists. createAdView must come after contentLayout is built, because createComplexView
		// uses it.
		generateAdList(getIntent());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VPLog.v(TAG, "onCreate");
		contentLayout = new RelativeLayout(this);
		// Semi-transparent black backdrop behind the centred creative.
		contentLayout.setBackgroundColor(Color.parseColor("#99000000"));
		setContentView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		createAdView(getAd(0));
	}

	private void generateAdList(Intent intent) {
		adList.clear();
		Bundle extras = intent.getExtras();
		// A missing index reads as -1, which leaves adList empty. Example: two VideoAds with 2 and
		// 1 creatives give a three-item queue in that order.
		int metadataIndex = extras.getInt(PARAM_METADATA_INDEX, -1);
		if (metadataIndex >= 0) {
			vastObject = (Vast) ActivityMetadataManager.getMetadata(this.getClass(), metadataIndex);
			if (vastObject != null) {
				for (VideoAd videoAd : vastObject.adList) {
					for (Creative creative : videoAd.orderedAds) {
						adList.add(creative);	
					}
				}
			}
		}
	}
	
	private Creative getAd(int index) {
		VPLog.v(TAG, "getAd("+index+")");
		// Returns null past the end, e.g. index 0 on an empty queue; createAdView ignores null, so
		// an empty Vast shows only the backdrop.
		return adList.size() <= index ? null : adList.get(index);
	}
	
	private String getPlacement() {
		return vastObject != null ? vastObject.placement : null;
	}
	
	private void shiftAd() {
		if (!adList.isEmpty()) {
			adList.remove(0);
		}
	}
	
	private ElbeLorCore getCore() {
		return ElbeLor.getInstance().getCore();
	}
		
	/**
	 * Tears down the previous web view and all child views before building the new one, so at most
	 * one MraidView exists at a time.
	 */
	private View createComplexView(final ComplexAd complexAd) {
		contentLayout.setVisibility(View.VISIBLE);
		clearWebView();
		contentLayout.removeAllViews();
		
		VPLog.v(TAG, "createInterstitialView clean ");
		RelativeLayout webviewContainer = new RelativeLayout(this);
		contentLayout.addView(webviewContainer, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mraidViewListener = new MraidView.MraidViewListener() {
			
			@Override
			public void onShowStatus() {
				VPLog.v(TAG, "onShowStatus ");
				contentLayout.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public boolean shouldOverrideClickEvent(MotionEvent mtEvent) {
				VastUtils.openClickThrough(VPVastActivity.this, complexAd);
				// Every touch that reaches this callback opens the click-through.
				return true;		// always consumed
			}
			
			@Override
			public void onShowVideoView(VideoView videoView) {
			}
			
			@Override
			public void onCloseStatus() {
				VPLog.v(TAG, "onCloseStatus ");
				executeClose();
			}
			
			@Override
			public void onHideVideoView() {
			}
			
			@Override
			public void onBlockChanged(MraidView.MraidViewListener.Target target, String campaignId, boolean notExpose,
					String untilDate) {	
				VPLog.v(TAG, "onBlockChanged ");
				// Stores the block choice keyed by the target's string form.
				PreferenceHelper.saveBlockSetting(target.toString(), campaignId, notExpose, untilDate);
			}
		};
		
		String html = Impression.generateHtml(complexAd);
		mraidView = new MraidView(getCore(), this, getPlacement(), 0, mraidViewListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The creative's size is given in dip and converted to pixels. -1 is RelativeLayout's TRUE
		// value for the rule.
		params.width = DipUtils.convertDipToPixel(complexAd.width);
		params.height = DipUtils.convertDipToPixel(complexAd.height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		webviewContainer.addView(mraidView, params);
		mraidView.loadAdHtml(html, null);

		// The CreativeView event is sent right after the HTML load is started, not when the page
		// has finished loading.
		VastUtils.sendTrackingEvent(this, complexAd, Tracking.Event.CreativeView);

		return contentLayout;
	}

	/**
	 * The video plays in a separate activity above this one. Cancel, completion and abort each
	 * advance the queue the same way.
	 */
	private void createLinearView(LinearAd linearAd) {
		videoAdListener = new VideoAdListener() {
			
			@Override
			public void onCanceled(String placement, Activity activity, int reason) {
				VPLog.v(TAG, "onCanceled ");
				executeClose();
			}
			
			@Override
			public void onCompletedWatching(String placement, String contentSeq) {
				VPLog.v(TAG, "onCompletedWatching ");
				executeClose();
			}
			
			@Override
			public void onAborted(String placement, int abortedPosition, int duration) {
				VPLog.v(TAG, "onAborted ");
				executeClose();
			}
		};
		
		VPVideoActivity.invoke(this, linearAd, false, false, false, videoAdListener);
	}
	
	private void createAdView(Creative creative) {
		if (creative != null) {
			// Any creative that is not a LinearAd is treated as a ComplexAd.
			if (creative instanceof LinearAd) {
				createLinearView((LinearAd) creative);
			} else {
				createComplexView((ComplexAd) creative);
			}
		}
	}

	/**
	 * Example: queue [A, B]; a close leaves [B] and shows B; a second close leaves an empty queue
	 * and finishes.
	 */
	public void executeClose() {
		shiftAd();
		if (!adList.isEmpty()) {
			VPLog.v(TAG, "executeClose show next");
			Creative ad = getAd(0);
			createAdView(ad);
		} else {
			VPLog.v(TAG, "executeClose");
			finish();	
		}
	}
	
	 @Override
	protected void onStart() {
		super.onStart();
		ElbeLor.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ElbeLor.getInstance().onStop(this);
	}

	@Override
	public void onBackPressed() {
		// Back does not call super, so it moves to the next creative, and the activity leaves only
		// after the last one.
		executeClose();
	}
	
}
