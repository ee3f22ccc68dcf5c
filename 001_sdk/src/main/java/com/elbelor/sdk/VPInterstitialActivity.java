/*
 * Shows a full-screen sequence of ads, one MraidView at a time, and turns the end of the sequence
 * into ElbeLor listener callbacks. Callers queue an AdManager.OpenOption in the static options
 * list before the activity starts. onCreate takes the first option, applies its orientation and
 * keeps its ad list and placement, and each later onNewIntent appends the next option's ads to the
 * running list. The ad at index 0 is the one being shown: executeClose drops it and builds a view
 * for the new head, and only when the list is empty does it record a close result and finish.
 * Results go through the static interstitialResults queue, which is drained in insertion order
 * into the static treatInterstitialResult dispatcher.
 */
package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Full-screen interstitial that shows a queue of ads one after another, each in an MraidView, and
 * reports results through the ElbeLor listener.
 */
public final class VPInterstitialActivity extends Activity {
    private final static String TAG = "VPInterstitialActivity";

    /**
     * Static, so it outlives any one activity instance; entries are consumed first-in first-out by
     * shiftOption from both onCreate and onNewIntent, and the raw type means each entry is cast
     * back to OpenOption on removal.
     */
    public static ArrayList options;
    /**
     * Creates the list on first use and allows duplicates; an option must be queued before the
     * activity starts, or onCreate finds nothing and finishes at once.
     */
    public final static void addOption(AdManager.OpenOption option) {
        if (options == null)
            options = new ArrayList();
        options.add(option);
    }

    public final static String INTERSTITIAL_CUSTOM_ACTION = "app_close";
    public final static String INTERSTITIAL_CUSTOM_ACTION_PARAM_ENDING_DELAY = "ending_delay";

    RelativeLayout contentLayout;

    private MraidView mraidView;

    private MraidView.MraidViewListener mraidViewListener;

    /**
     * Holds ActivityResult pairs of result code and intent until they are dispatched; it is static
     * and concurrent, so every instance shares it and adds and polls from different threads do not
     * corrupt it.
     */
    public static final ConcurrentLinkedQueue interstitialResults = new ConcurrentLinkedQueue();

    /**
     * Static switch: when true, onResume and onPause also resume and pause the view's timers.
     */
    public static boolean useTimers = false;

    /**
     * data must be non-null, because "location" is read before the try. Exceptions thrown while
     * handling a code are logged and make the method return false; otherwise it returns true.
     */
    public static boolean treatInterstitialResult(int resultCode, Intent data) {
        ElbeLor vp = ElbeLor.getInstance();
        ElbeLor.ElbeLorListener listener = vp.getListener();

        // For RESULT_CODE_INTERSTITIAL this is the placement that executeClose put into the
        // intent.
        String location = data.getStringExtra("location");

        try {
            switch (resultCode) {
                default:
                    Logger.warn(TAG, "onActivityResult UNKNOWN");
                    break;
                case AdManager.RESULT_CODE_INTERSTITIAL:
                    Logger.checkPoint(TAG, "CALLBACK onClosedInterstitial(" + location + ")");

                    // The core's closed state is set before the listener runs, and it is set even
                    // when no listener is registered.
                    ElbeLorCore.setInterstitialClosed(location);

                    if (listener != null)
                        listener.onClosedInterstitial(vp, location);
                    break;
                case AdManager.RESULT_CODE_REWARD: {
                    Logger.checkPoint(TAG, "CALLBACK onRequestedReward(" + location + ")");

                    // Rewards arrive as VPReward parcelables under the "rewards" extra and are
                    // logged one by one before the listener is called.
                    ArrayList<VPReward> rewards = data.getParcelableArrayListExtra("rewards");
                    for ( VPReward reward : rewards )
                        Logger.checkPoint(TAG, "\t\t" + reward.toString());

                    if (rewards != null && listener != null)
                        listener.onRequestedReward(vp, location, rewards);
                }
                    break;
                case AdManager.RESULT_CODE_PURCHASE: {
                    VPPurchase purchase = data.getParcelableExtra("purchase");
                    Logger.checkPoint(TAG, "CALLBACK onRequestedPurchase(" + location + ")");
                    Logger.checkPoint(TAG, "\t\t" + purchase.toString());

                    if (purchase != null && listener != null)
                        listener.onRequestedPurchase(vp, location, purchase);
                }
                    break;
                case AdManager.RESULT_CODE_OPEN: {
                    // getStringExtra gives null when the "url" extra is absent, and the value goes
                    // to the listener unchanged.
                    String url = data.getStringExtra("url");
                    Logger.checkPoint(TAG, "CALLBACK onRequestedOpen(" + location + ", " + url + ")");

                    if (listener != null)
                        listener.onRequestedOpen(vp, location, url);
                }
                    break;

            }
        } catch (Exception e) {
            Logger.warn(TAG, "treatInterstitialResult(" + resultCode + ") failed: " + e);
            return false;
        }

        return true;
    }

    /**
     * Enqueues the result and then drains the whole queue at once, so this result and any older
     * pending ones are dispatched now, oldest first.
     */
    public void addInterstitialResult(int resultCode, Intent returnIntent) {
        interstitialResults.add(new ActivityResult(resultCode, returnIntent));

        treatInterstitialResult();

    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so it replaces the exit transition: no animation for the
        // activity coming back into view and a fade-out for this one.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * Detaches the view from its parent before destroying it and then clears the field, so the
     * lifecycle callbacks skip it and a second call does nothing.
     */
    private void clearWebView() {
        if (mraidView != null) {

            ViewGroup parent = (ViewGroup) mraidView.getParent();
            if (parent != null) {
                parent.removeView(mraidView);
            }

            mraidView.destroy();
            mraidView = null;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.verbose(TAG, "onDestroy");

        clearWebView();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mraidView == null)
            return;

        mraidView.freeMemory();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        if (mraidView == null)
            return;

        // On API 11 and above the call is made directly; below that it is made through reflection
        // by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mraidView.onResume();
        } else {
            invokeMethod(MraidView.class, mraidView, "onResume");
        }

        // Runs on each resume that has a view, before the optional timer resume.
        VPAdView.onResume(this);
        if (useTimers)
            mraidView.resumeTimers();

    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();

        if (mraidView == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mraidView.onPause();
        } else {
            invokeMethod(MraidView.class, mraidView, "onPause");
        }

        if (useTimers)
            mraidView.pauseTimers();
    }

    /**
     * Looks up a public no-argument method by name and invokes it; every exception is swallowed,
     * so a missing method or a failing call just yields null.
     */
    private Object invokeMethod(Class clazz, Object obj, String methodName) {
        Object result = null;
        try {
            Method m = clazz.getMethod(methodName);
            result = m.invoke(obj);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Removes the head, so each queued option is used once; returns null when the list is null or
     * empty.
     */
    private AdManager.OpenOption shiftOption() {
        if (options == null || options.size() == 0)
            return null;

        return (AdManager.OpenOption)options.remove(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new option's ads go to the end of the list, so the ad on screen stays and the added
        // ones appear after the current ones are closed.
        AdManager.OpenOption option = shiftOption();

        if (option != null && option.adList != null)
            adList.addAll(option.adList);
    }

    private Ad getAd(int index) {
        Logger.verbose(TAG, "getAd(" + index + ")");

        // An index past the end gives null; for example, with one ad left, getAd(1) is null and no
        // prefetch happens.
        if (adList.size() <= index)
            return null;

        return (Ad)adList.get(index);
    }

    /**
     * Does nothing on an empty list, so executeClose can call it unconditionally.
     */
    private void shiftAd() {
        if (adList.isEmpty() == false)
            adList.remove(0);
    }

    // --------------------------------------------------------------------------------------------------------------
    // Creating a View by intent

    ArrayList<Ad> adList = new ArrayList<Ad>();

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With no queued option the activity finishes before any window setup.
        AdManager.OpenOption opt = shiftOption();
        if (opt == null) {
            finish();
            return;
        }

        // Orientation and window feature are applied before any content view is set, because
        // requestWindowFeature throws once setContentView has run, which happens later in
        // treatIntent.
        setRequestedOrientation(opt.orientation);

        // set full screen
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Logger.verbose(TAG, "onCreate");

        // The option's own list object is used, not a copy, so later shiftAd and addAll calls act
        // on it.
        adList = opt.adList;
        placement = opt.placement;

        treatIntent();
    }

    private String placement;

    private void treatIntent() {
        // An empty ad list or a missing core ends the activity without showing any content.
        if (adList.isEmpty() == true) {
            Logger.verbose(TAG, "currentImp is null");
            finish();
            return;
        }

        ElbeLorCore vpc = getCore();
        if (vpc == null) {
            Logger.verbose(TAG, "vpc is null");
            finish();
            return;
        }

        RelativeLayout view = new RelativeLayout(this);
        // Semi-transparent black backdrop behind the ad.
        view.setBackgroundColor(Color.parseColor("#99000000"));

        contentLayout = new RelativeLayout(this);
        // The content layer starts hidden, and createInterstitialView hides it again for each new
        // ad.
        contentLayout.setVisibility(View.INVISIBLE);
        view.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setContentView(view);

        init_interstitial();
    }

    private void init_interstitial() {
        Ad ad = getAd(0);
        if (ad == null) {
            Logger.verbose(TAG, "ad is null");
            finish();
            return;
        }

        createInterstitialView(ad);
    }

    private View createInterstitialView(Ad ad) {

        // cache next image asynchronously
        Ad nextAd = getAd(1);
        // Prepares the second ad while the first is shown: if it is already loaded its assets are
        // cached by an ImpressionTask; otherwise ApiManager validates using the current ad's id
        // and a callback that carries nextAd.
        if (nextAd != null) {
            if (nextAd.isLoaded() == true) {
                cacheAssetsAsync(nextAd);
            } else {
                ApiManager.getInstance().validateLiveAdListAsync(this, ad.getAdId(),
                        new InterstitialAdCallback(this, nextAd));
            }
        }

        contentLayout.setVisibility(View.INVISIBLE);

        // The previous view is destroyed before the new one is created, so only one MraidView
        // exists at a time.
        clearWebView();
        contentLayout.removeAllViews();
        Logger.verbose(TAG, "createInterstitialView clean ");

        RelativeLayout relativeLayout = new RelativeLayout(this);
        LayoutParams relativeLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeLayout.setId(1001);
        contentLayout.addView(relativeLayout, relativeLayoutParams);

        // add mraid view
        mraidViewListener = new InterstitialMraidListener(this);

        // Each ad gets a fresh listener and view, and the view receives a back-reference to this
        // activity.
        mraidView = new MraidView(getCore(), this,
                ad.getPlacement(), mraidViewListener);
        mraidView.setVPInterstitialActivity(this);

        relativeLayout.addView(mraidView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // setup mraid ad with html from ad
        mraidView.convertAdToHtmlAndLoadToWebView(ad);

        return contentLayout;
    }

    final void cacheAssetsAsync(Ad ad) {
        new ImpressionTask(this, ad).execute();
    }

    private ElbeLorCore getCore() {
        return ElbeLor.getInstance().getCore();
    }

    /**
     * Back presses also land here. With two ads, the first call removes the shown ad and displays
     * the remaining one; the second call empties the list, records the close result and finishes.
     */
    public void executeClose() {
        shiftAd();

        if (adList.isEmpty() == false) {
            Logger.verbose(TAG, "executeClose show next");
            createInterstitialView(getAd(0));
            return;
        }

        Logger.verbose(TAG, "executeClose");

        // close interstitial
        Intent returnIntent = new Intent();
        // The location is the placement taken from the OpenOption in onCreate, not the placement
        // of an individual ad.
        returnIntent.putExtra("location", placement);
        addInterstitialResult(AdManager.RESULT_CODE_INTERSTITIAL, returnIntent);

        treatInterstitialResult();

        finish();
    }

    private void treatInterstitialResult() {
        ActivityResult result = null;
        // Polls until the queue is empty; each result is removed before dispatch, so it is handled
        // only once, and the dispatcher's boolean is ignored.
        while (null != (result = (ActivityResult)interstitialResults.poll())) {
            Logger.checkPoint(
                    TAG,
                    "onStart treatInterstitialResult : "
                            + result.resultCode
                            + " "
                            + result.data);

            treatInterstitialResult(result.resultCode, result.data);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start and stop are forwarded to ElbeLor with this activity.
        ElbeLor.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ElbeLor.getInstance().onStop(this);
    }

    @Override
    public void onBackPressed() {
        executeClose();
    }

    /**
     * Delegates to the core obtained from the ElbeLor singleton.
     */
    public void trackCampaign(String eventAction) {
        getCore().trackCampaign(eventAction);
    }

}
