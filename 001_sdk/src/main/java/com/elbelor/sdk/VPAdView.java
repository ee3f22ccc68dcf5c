/*
 * An MRAID-based ad view. Given an ad, it sizes itself from the ad's dimension, hands the ad a
 * task to run once ready, and requests a vimp when it first appears on screen. Each instance
 * registers in a static map from weak context keys to sets of weak view references, so the static
 * onPause and onResume can reach every view of one context without keeping any alive. Visibility
 * is polled every 500 ms until the view is on screen, stopping while paused. Work that needs a
 * loaded ad waits in pendingTasks until executePendingTasks runs it.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.system.ScreenInfo.Size;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VPAdView extends MraidView
{
	
	static final String TAG = VPAdView.class.getSimpleName();

	/**
	 * Keys are WeakReference to Context and values are Sets of WeakReference to VPAdView.
	 * WeakReference compares by identity, so lookups scan the keys and compare the referents;
	 * cleared references are skipped.
	 */
	private static HashMap views = new HashMap();   
    /**
     * Runnables deferred by runAfterLoad; run in insertion order and then cleared by
     * executePendingTasks.
     */
    private ArrayList pendingTasks = new ArrayList();  
    VPAdView.Listener adViewListener;
    Ad ad = null;
    /**
     * Reset to false by each new load. runAfterLoad runs a task at once only while this is true.
     */
    boolean loaded;
    
    // [[ webview onPause, onResume
    private boolean isViewBackground = false;
    private boolean isVisibilityCheckRunning = false;
    private boolean vimpRequested = false;
    //]] webview onPause, onResume
    
    // fields for support layout params for adView 
    private boolean needToAutoLayout = true;
    private boolean autoLayoutDone = false;
    
    public static void onResume(final Context context)
    {
        // pauseTimers and resumeTimers act on all WebViews in the process, so a throwaway WebView
        // is enough to reach them.
        new WebView(context).resumeTimers();
    	runActionOnVPAdViews(context, new ResumeViewAction());
    }
    public static void onPause(final Context context)
    {
        new WebView(context).pauseTimers();
        runActionOnVPAdViews(context, new PauseViewAction());
    }
	// Runs the action on every live view registered for the given context
	private static void runActionOnVPAdViews(Context context, VPAdView.ActionOnVPAdView action) {
		for (final Object contextKey : views.keySet()) {
			final Context storedContext = (Context)((WeakReference)contextKey).get();
			if (storedContext != null && storedContext.equals(context)) {
				final Set viewInStoredContext = (Set)views.get(contextKey);
				final Iterator viewInStoredContextIterator = viewInStoredContext.iterator();
				while (viewInStoredContextIterator.hasNext()) {
					WeakReference subWeakRef = (WeakReference)viewInStoredContextIterator.next();
					final VPAdView view = (VPAdView)subWeakRef.get();
					if (view != null) {
						action.run(view);
					}
				}
				
				// Stops after the first matching context, since registerThisView keeps at most one
				// entry per context.
				break;
			}
		}
	}
	
	private static void onResume(VPAdView view) {
		// HONEYCOMB and later call onResume directly. Older versions go through reflection, where
		// invokeMethod swallows any failure and returns null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			view.onResume();
		else
			invokeMethod(VPAdView.class, view, "onResume");
	}
	
	private static void onPause(VPAdView view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			view.onPause();
		else
			invokeMethod(VPAdView.class, view, "onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		isViewBackground = false;
		// Polling stops while in the background, so resuming restarts it if a vimp is still due
		// and no poll is in flight.
		if (!isVisibilityCheckRunning && needToCheckVisibility()) {
			checkVisibilityRepeatedly();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		isViewBackground = true;
	}
	
	private static Object invokeMethod(Class cls, Object obj, String methodName) {
		Object result = null;
		try {
			Method t = cls.getMethod(methodName);
			result = t.invoke(obj);
		} catch (Exception e) {
		}
		return result;
	}

    
    final void checkVisibilityRepeatedly() {
    	Logger.debug(TAG, "checkVisibilityRepeatedly");
    	// This is the loop's exit: the running flag is cleared when the view is in the background
    	// or a vimp was already requested.
    	if (isViewBackground || !needToCheckVisibility()) {
    		isVisibilityCheckRunning = false;
    		return;
    	}
    	
    	isVisibilityCheckRunning = true;
		// Only the top-left corner is tested. For example, a view at (10, 1900) on a 1080x1920
		// display counts as on screen even though most of it lies below the edge.
		if (getParent() != null && isViewOnScreen(getContext())) {
			Logger.debug(TAG, "VPAdView is on screen!");
			
			requestVimpIfNotYet();
			
			isVisibilityCheckRunning = false;
		} else {
			// new Handler() binds to the calling thread's Looper, so this must run on a looper
			// thread. The check reposts itself every 500 ms until it exits.
			Handler handler = new Handler();
			handler.postDelayed(new VisibilityCheckTask(this), 500);
		}
    }
    
    private boolean needToCheckVisibility() {
    	return !vimpRequested;
    }
    
    private boolean isViewOnScreen(Context context) {
    	try {
	    	int[] viewPos = new int[2];
	    	getLocationOnScreen(viewPos);
	    	int viewX = viewPos[0];
	    	int viewY = viewPos[1];
	    	ScreenInfo.Size displaySize = ScreenInfo.getDisplaySize(context);
	    	
	    	// A negative coordinate means the corner is off the top or left edge.
	    	return 0 <= viewX && viewX < displaySize.getWidth() && 0 <= viewY && viewY < displaySize.getHeight();
    	} catch(Exception e) {
    		ErrorReporter.report(e);
    	}
    	
    	return false;
    }

    /**
     * Clips only at the right and bottom edges. For example, a 300x250 view at (0, 1795) on a
     * 1920-high display keeps 125 visible rows, giving 37500 / 75000 = 0.5, so the result is true.
     * A zero-size view gives 0/0 = NaN, which fails the test.
     */
    private boolean isViewShownMoreThanHalfOnScreen(Context context) {
    	try {
	    	int[] viewPos = new int[2];
	    	getLocationOnScreen(viewPos);
	    	int visibleX1 = viewPos[0];
	    	int visibleY1 = viewPos[1];
	    	int visibleX2 = visibleX1 + getWidth();
	    	int visibleY2 = visibleY1 + getHeight();
	    	
	    	final ScreenInfo.Size screenSize = ScreenInfo.getDisplaySize(context);
	    	visibleX2 = Math.min(visibleX2, screenSize.getWidth());
	    	visibleY2 = Math.min(visibleY2, screenSize.getHeight());
	    	
	    	float visibleWidth = visibleX2 - visibleX1;
	    	float visibleHeight = visibleY2 - visibleY1;
	    	
	    	float visibleArea = visibleWidth * visibleHeight;
	    	float totalArea = getWidth() * getHeight();
	    	
	    	if (visibleArea / totalArea >= 0.5) {
	    		return true;
	    	}
    	} catch(Exception e) {
    		ErrorReporter.report(e);
    	}
		return false;
	}
	
    public VPAdView(Context context)
    {
    	// ElbeLor must already be initialized, since the core comes from its instance.
    	super(ElbeLor.getInstance().getCore(), context, null, null);
    	
    	// Starts INVISIBLE; nothing in this constructor makes it visible.
    	setVisibility(INVISIBLE);
    	registerThisView(context);
    	Logger.debug(TAG, "setVisibility INVISIBLE");
    	checkVisibilityRepeatedly();
    			
    	// listener is inherited from MraidView and set after registration and the first visibility
    	// check.
    	listener = new VPAdViewMraidListener(this);
    }
    
    private void registerThisView(Context context) {
    	Logger.debug(TAG, "registerThisView : " + context.toString());
    	// Scans the keys because WeakReference keys never match a fresh reference. Adds to the
    	// context's existing set, or creates one entry per new context.
    	for (final Object contextKey : views.keySet()) {
    		final Context storedContext = (Context)((WeakReference)contextKey).get();
    		if (storedContext != null && storedContext.equals(context)) {
    			final Set viewInStoredContext = (Set)views.get(contextKey);
        		viewInStoredContext.add(new WeakReference(this));
        		return;
    		}
    	}
    	
    	Set newContext = new HashSet();
    	newContext.add(new WeakReference(this));
    	views.put(new WeakReference(context), newContext);
    }
    
    private void requestVimpIfNotYet() {
    	// The flag is set before the task runs, so polling stops at once even if the ad is not
    	// loaded yet and the task is still queued.
    	vimpRequested = true;
    	runAfterLoad(new VimpRequestTask(this));
    }
	private void runAfterLoad(Runnable runnable) {
        if (loaded) {
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }
    
    public void load(Ad ad) 
    {  	
    	// A null ad, a null placement or the same ad already loaded leave the current ad and flags
    	// untouched.
    	if(ad == null) {
			Logger.debug(TAG, "ad is null");
			return;
		}
    	
    	if(ad.getPlacement() == null) {
			Logger.debug(TAG, "ad.getPlacement() is null");
			return;
		}
		
		if(alreadyLoaded(ad)) {
			Logger.debug(TAG, "alreadyLoaded!");
			return;
		}
		
    	this.ad = ad;
    	// A new ad clears the loaded and vimp flags, so the vimp is requested again for this ad
    	// once it shows.
    	loaded = false;
    	vimpRequested = false;
    	if (!isVisibilityCheckRunning && needToCheckVisibility()) {
    		checkVisibilityRepeatedly();
    	}
    	
    	tryAutoLayoutIfNeed();
    	
    	Logger.debug(TAG, "trying to load to webview");
        // getContext is cast to Activity, so the view must be built with an Activity context or
        // this throws ClassCastException.
        this.ad.runWhenReady((Activity)getContext(), new AssetCacheDoneTask(this));
    }
    
    final void tryAutoLayoutIfNeed() {
    	if (!needToAutoLayout) {
    		return;
    	}
    	
    	if (autoLayoutDone) {
    		return;
    	}
    	
    	// Without a parent, layout can't be chosen yet, so AutoLayoutTask retries after 300 ms.
    	if (getParent() == null) {
    		Handler handler = new Handler();
    		handler.postDelayed(new AutoLayoutTask(this), 300);
    		return;
    	} else {
		
	    	final AdDimension dim = ad.getDimension();
	    	final int pWidth = DipUtils.dipToPx(dim.getPlacementWidth());
	    	final int pHeight = DipUtils.dipToPx(dim.getPlacementHeight());
	    	
	    	Class<?> parentLayoutClass = getParent().getClass();
	    	// Looks for a nested class named LayoutParams declared on the parent's own class, not
	    	// its superclasses, and uses its (int, int) constructor so the params fit that layout.
	    	// If none matches, autoLayoutDone stays false.
	    	for (Class cls : parentLayoutClass.getDeclaredClasses()) {
	    		if ("LayoutParams".equals(cls.getSimpleName())) {
	    			try {
						Constructor[] constructors = cls.getDeclaredConstructors();
						for (Constructor constructor : constructors) {
							if (constructor.getParameterTypes().length == 2) {
								if ("int".equals(constructor.getParameterTypes()[0].getName())
										&& "int".equals(constructor.getParameterTypes()[1].getName())) {
									ViewGroup.LayoutParams adViewLayoutParams = (ViewGroup.LayoutParams) constructor.newInstance(pWidth, pHeight);
									setLayoutParams(adViewLayoutParams);
			    		    		
									getParent().requestLayout();
									autoLayoutDone = true;
									return;
								}
							}
						}
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} 
	    		}
	    	}

    	}
    }
    
    private void autoLayoutIfNeed() {
    	if (!needToAutoLayout) {
    		return;
    	}
    	
    	AdDimension dim = ad.getDimension();
    	if(dim == null) {
    		return;
    	}
    	int pWidth = DipUtils.dipToPx(dim.getPlacementWidth());
    	int pHeight = DipUtils.dipToPx(dim.getPlacementHeight());
		
		// Uses plain ViewGroup.LayoutParams sized from the ad's dimension; a null dimension skips
		// sizing.
		setLayoutParams(new ViewGroup.LayoutParams(pWidth, pHeight));
		if (getParent() != null) {
			getParent().requestLayout();
		}
    }
    
    final void executePendingTasks() {

    	Logger.debug(TAG, "executePendingTasks");
        for (Runnable task : (ArrayList<Runnable>) pendingTasks) {
            task.run();
        }
        pendingTasks.clear();
    }
    
    private boolean alreadyLoaded(Ad ad){
        if(this.ad == null || this.ad.getPlacement() == null){
        	return false;
        }
    	
        // Counts as loaded only when the ad and its placement both match the current ones.
        if(this.ad.equals(ad) && this.ad.getPlacement().equals(ad.getPlacement())){
            return true;
        }
        
        return false;
    }



	public void load(Ad ad, VPAdView.Listener adViewListener) 
	{
		this.adViewListener = adViewListener;
		load(ad);
	}

	public void load(Ad ad, boolean needToAutoLayout, VPAdView.Listener adViewListener) 
	{
		this.adViewListener = adViewListener;
		// Passing false skips both auto-layout paths for this and later loads.
		this.needToAutoLayout = needToAutoLayout;
		load(ad);
	}

    

    interface ActionOnVPAdView {
    	public void run(VPAdView adView);
    }

    private static class ResumeViewAction implements ActionOnVPAdView {
    	public void run(VPAdView adView) {
    		onResume(adView);
    	}
    }

    private static class PauseViewAction implements ActionOnVPAdView {
    	public void run(VPAdView adView) {
    		onPause(adView);
    	}
    }

    public interface Listener 
    {
    	/**
    	 * 광고가 초기화 되었을때 호출됩니다.
    	 */
    	void onLoaded();

    	/**
    	 * 광고가 닫혔을때 호출됩니다.
    	 */
    	void onClosed();
    }
}
