/*
 * Hosts HTML ad creatives in a WebView and turns the page's navigations into native actions. Every
 * URL the page tries to load passes through the client's shouldOverrideUrlLoading. URLs with the
 * mraid scheme are split into a command name (the host) and query parameters, then dispatched by
 * treatCommand; other URLs are launched as external view intents. Command handlers send results to
 * the hosting interstitial activity through a weak reference, notify the MraidViewListener, or ask
 * the core to track a campaign, and each dispatch ends by calling
 * window.mraidbridge.nativeCallComplete in the page. Only the four-argument constructor runs init
 * and sets the core, and convertAdToHtmlAndLoadToWebView must be called to store the ad and load
 * its HTML.
 */
package com.elbelor.sdk.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.VPInterstitialActivity;
import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.VPVideoActivity;
import com.elbelor.sdk.VPWebViewClient;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.VideoAdListener;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.network.AsyncHttpClient;
import com.elbelor.sdk.network.HttpRequest;
import com.elbelor.sdk.util.IntentUtils;
import com.elbelor.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MraidView extends WebView {
	protected static final String TAG = "web_MraidView";
	

	/**
	 * Handed to the video activity when the page issues openVideo; stays null unless a listener is
	 * set.
	 */
	protected VideoAdListener videoAdListener;
	public void setOnVideoAdListener(VideoAdListener videoAdListener) {
		this.videoAdListener = videoAdListener;
	}

	/**
	 * The three inflation-style constructors skip init, so no client is installed, and getCore
	 * returns null, which makes ask tracking a no-op.
	 */
	public MraidView(Context context, AttributeSet ats, int defStyle) {
		super(context, ats, defStyle);
	}
	
	public MraidView(Context context, AttributeSet ats) {
		super(context, ats);
	}
	
	public MraidView(Context context) {
		super(context);
	}

	/**
	 * The core is held weakly so this view does not keep it alive. The transparent background lets
	 * whatever is behind the view show through the creative.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MraidView(ElbeLorCore core, Context context, String placement, MraidViewListener listener) {
		super(context);

		this.coreRef = new WeakReference<ElbeLorCore>(core);

		this.placement = placement;
		init();

		this.listener = listener;
		
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}

    /**
     * Field initializers run after super() returns but before the rest of the constructor body, so
     * client already exists when init passes it to setWebViewClient.
     */
    public VPWebViewClient client = new VPWebViewClient(this, getContext()) {
    	
    	    	
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	    	
    	    Logger.debug(TAG, "shouldOverrideUrlLoading : " + url);
    	    URI uri = null;
    	    // An unparseable URL is reported and returns false, so the WebView loads it itself.
    	    try {
    	        uri = new URI(url);
    	    } 
    		catch (URISyntaxException e) {
    			Logger.verbose(TAG, "URISyntaxException");
    			ErrorReporter.report(e);
    	        return false;
    	    }
    	    	    	
    	    if ("mraid".equals(uri.getScheme())) {
    	    	Logger.verbose(TAG, "mraid " + uri.getRawQuery());
    	    	String command = uri.getHost();
    	    	QueryMap qpm = new QueryMap(MraidView.this, uri.getRawQuery());
    	    	Logger.verbose(TAG, "MraidView.treatCommand : " + url);
    	        return treatCommand(command, qpm);
    	    } 
    	    else {
    	        // Any non-mraid URL is handed to openUrl, whose return value decides whether the
    	        // WebView also loads it.
    	        return openUrl(url);
    	    }
    	}
    	
    	// Case-sensitive suffix test on the whole URL, so an upper-case extension or a query
    	// string after it does not match.
    	private boolean isVideoExtension(String url) {
    		return (
    				url.endsWith(".mov")
    				|| url.endsWith(".avi")
    				|| url.endsWith(".mpg")
    				|| url.endsWith(".mpeg")
    				|| url.endsWith(".wmv")
    				|| url.endsWith(".wma")
    				|| url.endsWith(".mp4")
    				|| url.endsWith(".3gp")
    				);
    	}

    	
    	private boolean openUrl(String url) {

    		// Returning false lets the WebView load about:blank itself instead of launching an
    		// intent.
    		if (url.startsWith("about:blank")) {
    			return false;
    		}
    			
    		// 마켓 링크 확인
    		final String marketPrefix = "https://play.google.com/store/apps/details";
    		if (url.startsWith(marketPrefix)) {
    			url = "market://details" + url.substring(marketPrefix.length());
    		}
    		
    		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    intent.addCategory(Intent.CATEGORY_DEFAULT);
    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		
    		// Video view 처리
    	    if (isVideoExtension(url)) {
    	    	intent.setDataAndType(Uri.parse(url), "video/*");
    	    }
    	    
    		// When no activity can handle the intent, returning false lets the WebView load the
    		// URL in place.
    		if (!IntentUtils.canHandleIntent(getContext(), intent)) {
    			return false;
    		}

    		// Picks the last resolved activity marked isDefault; if none is, the first whose
    		// package name contains com.android; otherwise the last entry. For example, three
    		// matches with no default and no system package give index 2.
    		List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(intent, 0);
    		int index = -1;
    		for (int i = 0, n = infos.size(); i != n; ++i) {
    			ResolveInfo ri = infos.get(i);
    			String packageName = ri.activityInfo.packageName;
    			
    			
    			if (ri.isDefault || (index == -1 && packageName.contains("com.android"))) {
    				index = i;
    			}
    		}
    		if (index == -1) {
    			index = infos.size() - 1;
    		}

    	    
    	    // Pinning the component sends the intent straight to the chosen activity. If this step
    	    // fails, the error is reported and the intent is still sent without a component.
    	    try {
    			ResolveInfo ri = infos.get(index);
	    		String packageName = "";
	    		String className = "";
    			packageName = ri.activityInfo.packageName;
    			className = ri.activityInfo.name;
    			
    			intent.setComponent(new ComponentName(
    					packageName,
    					className));
    		} catch (Exception e) {
    			e.printStackTrace();
    			ErrorReporter.report(e);
    		} catch (Error e) {
    			e.printStackTrace();
    			ErrorReporter.report(e);
    		}
    	    
    	    try {
    	    	// Errors from sending are reported and swallowed. Because the method still returns
    	    	// true, the WebView never loads the URL once an intent was attempted.
    	    	PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE).send();
    		} catch (Exception e) {
    			e.printStackTrace();
    			ErrorReporter.report(e);
    		} catch (Error e) {
    			e.printStackTrace();
    			ErrorReporter.report(e);
    		}    	    
    	    
    		
    		return true;
    	}
    	
    	@Override
    	public void onLoadResource(WebView view, String url) {
    		Logger.verbose(TAG, "LOAD RESOURCE : " + url);
    		super.onLoadResource(view, url);
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		Logger.verbose(TAG, "MraidView.onPageFinished");
    		super.onPageFinished(view, url);
    		// Runs after every page load finishes, including reloads; listener may be null.
    		if (listener != null) listener.onShowStatus();
    		Logger.verbose(TAG, "LOAD PAGE FINISHED : " + url);
    		
    		
    	}
    };

    /**
     * Reachable from page script only if this view is registered as a JavaScript interface; it
     * only logs the referer.
     */
    @JavascriptInterface
    public void checkReady(String referer) {
		Logger.verbose(TAG, "checkReady:" + referer);
    	
    }
    
	protected MraidViewListener listener;
	protected String placement;
	private WeakReference<ElbeLorCore> coreRef;

	/**
	 * Unknown commands do nothing but still get a completion callback and return true, so the
	 * WebView never loads mraid URLs itself. Handlers that post Runnables finish after the
	 * callback fires, while open, inAppPurchase and reward record their results before it.
	 */
	final boolean treatCommand(final String command, final QueryMap qpm) {
	    if (command.equals("open")) {
	    	executeOpen(qpm);	    	
	    }
	    else if (command.equals("inAppPurchase")) {
	    	executeInAppPurchase(qpm);
	    }
	    else if (command.equals("reward")) {
	    	executeReward(qpm);
	    }
	    else if (command.equals("close")) {
	    	executeClose(qpm);
	    }
	    else if (command.equals("viewableImpression")) {
	    	executeViewableImpression(qpm);
	    }
	    else if (command.equals("blockCampaign")) {
	    	blockCampaign(qpm);
	    }
	    else if (command.equals("blockContent")) {
	    	blockContent(qpm);
	    }
	    else if (command.equals("trackAsk")) {
	    	executeTrackAsk(qpm);
	    }
	    else if (command.equals("trackUrl")) {
	    	executeTrackUrl(qpm);
	    }
	    else if (command.equals("openVideo")) {
	    	executeOpenVideo(qpm);
	    }
	    else if (command.equals("customAction")) {
	    	executeCustomAction(qpm);
	    }
   	
    	fireNativeCallCompleteEvent(command);
		
		return true;		
	}
	
	/**
	 * params holds comma-separated key=value pairs, and each side is URL-decoded. For example,
	 * "size=L,color=red" gives {size=L, color=red}. A pair without '=' is skipped, and in "a=b=c"
	 * everything after the second '=' is dropped. If no handler is registered at call time, the
	 * action is discarded.
	 */
	@SuppressWarnings("unchecked")
	private void executeCustomAction(final QueryMap qpm) {
		String action = qpm.get("action");
		HashMap<String, String> params = new HashMap<String, String>();
		if (qpm.containsKey("params") && qpm.get("params") != null && qpm.get("params").length() > 0) {
			String[] paramPairs = qpm.get("params").split(",");

			for (String param : paramPairs) {
				try {
					String[] pair = param.split("=");
					if (pair.length < 2) continue;
					params.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// fail silently
				}
			}
		}
		ElbeLor.CustomActionHandler handler = ElbeLor.getInstance().getCustomActionHandler();
		if (handler != null) handler.customAction(action, params);
	}
	

	/**
	 * Needs convertAdToHtmlAndLoadToWebView to have run first, because ad.getIndex() is read here.
	 * The ask is tracked before the video is handed off.
	 */
	private void executeOpenVideo(QueryMap qpm) {
		executeTrackAsk(qpm);
		
		final String videoUrl = qpm.get("videoUrl");
		final String videoWatchAsk = qpm.get("videoWatchAsk");
		final String contentSeq = qpm.get("contentSeq");
		
		VPVideoActivity.validateAndInvoke(this, getContext(), placement, videoUrl, videoWatchAsk, contentSeq, ad.getIndex(), videoAdListener);
		

	}
	
	/**
	 * Sends a GET to the given URL with no response callback and ignores an empty or missing url.
	 * The work is posted to the view's queue, so it runs after treatCommand returns.
	 */
	private void executeTrackUrl(final QueryMap qpm) {
		post(new Runnable(){
			@Override
			public void run() {
				String url = qpm.get("url");
				if (url != null && url.length() > 0) {
					AsyncHttpClient.execute2(new HttpRequest("GET", url, null, null), null);
				}
			}
		});
	}
	
	/**
	 * The ask and the core are read when the Runnable runs, so if the core has been collected by
	 * then, tracking is skipped.
	 */
	private void executeTrackAsk(final QueryMap qpm) {
		post(new Runnable() {
			@Override
			public void run() {
				String ask = qpm.get("ask");
				ElbeLorCore core = getCore();
				if (ask != null && ask.length() > 0 && core != null) {
					core.trackCampaign(ask);
				}
			}
		});
	}
	
	/**
	 * Null when an inflation constructor was used or after the core has been garbage-collected.
	 */
	final ElbeLorCore getCore() {
		return coreRef != null ? coreRef.get() : null;
	}
	

	/**
	 * Tells the page's bridge that the native side has handled the command, for example
	 * nativeCallComplete('close').
	 */
	private void fireNativeCallCompleteEvent(final String command) {
		client.callJavascript(String.format("window.mraidbridge.nativeCallComplete('%s')", command));		
	}
	
	/**
	 * Prefers url and falls back to altUrl, each used only if some activity can view it. When
	 * neither resolves, dest stays null and nothing is launched, but the open result is still
	 * recorded with a null url.
	 */
	private void executeOpen(QueryMap params) {
		String url = params.get("url");
		String altUrl = params.get("altUrl");

		String dest = null;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (IntentUtils.canHandleIntent(getContext(), intent)) {
			dest = url;
		} 
		else {
			Logger.info(TAG, "canOpenUrl(" + url + ") is not OK");
			intent = altUrl == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(altUrl));
			if (intent != null && IntentUtils.canHandleIntent(getContext(), intent)) {
				dest = altUrl;
			} 
			else {
				intent = null;
				Logger.info(TAG, "canOpenUrl(" + altUrl + ") is not OK");
			}
		}

		final Intent in = intent;
		
		
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("location", placement); 
		resultIntent.putExtra("url", dest); 		
		addInterstitialResult(AdManager.RESULT_CODE_OPEN, resultIntent);
		
		
		// The launch is posted, so the result is added to the activity before the new activity
		// starts.
		post(new Runnable() {
			@Override
			public void run() {
				if (in != null) getContext().startActivity(in);
			}
		});
		executeTrackAsk(params);
	}
	
	
	private void executeInAppPurchase(QueryMap params) {
		String name = params.get("name");
		// The purchase is forwarded only when an app listener is registered, but the ask is
		// tracked either way.
		int quantity = params.getInt("quantity");
		String productId = params.get("productId");
		String campaignId = params.get("campaignId");
		String contentId = params.get("contentId");

		if (ElbeLor.getInstance().getListener() != null) {
			VPPurchase purchase = new VPPurchase();
			purchase.setName(name);
			purchase.setQuantity(quantity);
			purchase.setProductId(productId);
			purchase.setCampaignId(campaignId);
			purchase.setContentId(contentId);

			Intent resultIntent = new Intent();
			resultIntent.putExtra("purchase", purchase);
			resultIntent.putExtra("location", placement); 
	
			addInterstitialResult(AdManager.RESULT_CODE_PURCHASE, resultIntent);				
		}

		executeTrackAsk(params);
	}

	/**
	 * Rewards arrive as indexed parameters: count=2 with name0, quantity0, name1 and quantity1
	 * yields two VPReward entries in that order. A count of 0 sends an empty list.
	 */
	private void executeReward(QueryMap params) {
		if (ElbeLor.getInstance().getListener() != null) {
			ArrayList<VPReward> rewards = new ArrayList<VPReward>();
			int count = params.getInt("count");

			for (int i = 0; i < count; ++i) {
				String name = params.get(String.format("name%d", i));
				int quantity = params.getInt(String.format("quantity%d", i));

				VPReward reward = new VPReward();
				reward.setName(name);
				reward.setQuantity(quantity);
				rewards.add(reward);
			}

			Intent resultIntent = new Intent();
			resultIntent.putExtra("rewards", rewards);
			resultIntent.putExtra("location", placement); 

			addInterstitialResult(AdManager.RESULT_CODE_REWARD, resultIntent);				
		}

		executeTrackAsk(params);
	}

	/**
	 * Set only by convertAdToHtmlAndLoadToWebView and read by executeOpenVideo.
	 */
	private Ad ad;
	private void executeClose(final QueryMap params) {
		// The page is told it is hidden before the listener hears about the close, and both happen
		// on the view's queue.
		post(new Runnable() {
			@Override
			public void run() {
				client.fireChangedEvent("hidden");
				if (listener != null) listener.onCloseStatus();
			}
		});
	}
	
	private void blockCampaign(final QueryMap params) {
		post(new Runnable() {
			@Override
			public void run() {
				// blocked is parsed by QueryMap.isTruthy, and untilDate is passed on as a raw
				// string without parsing.
				boolean blocked = params.isTruthy("blocked");
				String campaignId = params.get("campaignId");
				String date = params.get("untilDate");
				Logger.checkPoint(TAG, "blockCampaign : " + blocked + "," + campaignId + "," + date);
				if (listener != null) listener.onBlockChanged(MraidViewListener.Target.CAMPAIGN, campaignId, blocked, date);				
			}
		});
	}

	private void blockContent(final QueryMap params) {
		post(new Runnable() {
			@Override
			public void run() {
				// Same as blockCampaign, but it targets CONTENT and uses contentId.
				boolean blocked = params.isTruthy("blocked");
				String contentId = params.get("contentId");
				String date = params.get("untilDate");
				Logger.checkPoint(TAG, "blockContent : " + blocked + "," + contentId + "," + date);
				if (listener != null) listener.onBlockChanged(MraidViewListener.Target.CONTENT, contentId, blocked, date);				
			}
		});
	}
	
	
	
	
	/**
	 * Held weakly so this view does not keep a finished activity alive.
	 */
	private WeakReference<VPInterstitialActivity> vpInterstitialActivityRef;
	
	public void setVPInterstitialActivity(VPInterstitialActivity vpInterstitialActivity) {
		vpInterstitialActivityRef = new WeakReference<VPInterstitialActivity>(vpInterstitialActivity);
	}
	
	/**
	 * A no-op when no activity was set or it has been collected, so results are dropped silently
	 * in those cases.
	 */
	protected void addInterstitialResult(int resultCode, Intent resultIntent) {
		if (vpInterstitialActivityRef == null) return;
		
		VPInterstitialActivity activity = vpInterstitialActivityRef.get();
		if (activity != null) {
			activity.addInterstitialResult(resultCode, resultIntent);
		}
		
	}	
	
	/**
	 * A viewable impression is reported only as a tracked ask.
	 */
	private void executeViewableImpression(QueryMap params) {
		executeTrackAsk(params);
	}
	
	
	/**
	 * An empty subclass, so every chrome callback keeps WebChromeClient's default behaviour.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {};

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void init() {
		Logger.verbose(TAG, "MraidView init");

		WebSettings settings = getSettings();
		
		// JavaScript must be enabled for the nativeCallComplete and state-change calls into the
		// page to run.
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		
		settings.setAllowFileAccess(true);

		// Lets media start without a user tap. This setting exists only from API 17
		// (JELLY_BEAN_MR1) on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
		
		// Software rendering is forced only on API levels 14 and 15.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
	}

	/**
	 * onShowStatus fires after each page load finishes, onCloseStatus on the close command, and
	 * onBlockChanged on the blockCampaign or blockContent commands.
	 */
	public interface MraidViewListener {
		public enum Target {
			CAMPAIGN,
			CONTENT,
		}

		public void onShowStatus();
		
		public void onCloseStatus();
		
		public void onBlockChanged(Target target, String id, boolean blocked, String untilDate);
	}

	public String getPlacement() {
		return placement;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}
	

	/**
	 * Stores the ad for later commands such as openVideo. A null base URL makes the document load
	 * as about:blank.
	 */
	public void convertAdToHtmlAndLoadToWebView(final Ad ad) {
		this.ad = ad;
		String html = Impression.renderTemplate(ad);
		Logger.debug(TAG, "html made. now loading : " + html);
		loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
