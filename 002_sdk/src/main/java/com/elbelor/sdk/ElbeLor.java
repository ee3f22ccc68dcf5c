/*
 * Public entry point of the SDK, reached through static calls and the getInstance() singleton.
 * Most methods forward to ElbeLorCore: static ones handle user info, keys, test mode and push
 * settings, and instance ones use getCore() for sessions, interstitials, event and purchase
 * tracking, push tokens and queued offerwall tasks. A listener or handler is held weakly when it
 * is an Activity and strongly otherwise, and each getter returns whichever reference is set.
 * onBackPressed, a temporary CustomActionHandler, an optional timeout and onStopImpl coordinate
 * the ending interstitial through activityForEnding and the core flag
 * blockAnotherRequestForEndingInterstitial. Video player styling uses three override maps that
 * fall back to PlayerView defaults.
 */
package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.offerwall.GetPointListener;
import com.elbelor.sdk.offerwall.OnOfferwallClosedListener;
import com.elbelor.sdk.offerwall.UsePointListener;
import com.elbelor.sdk.offerwall.VPOfferwallWrapper;
import com.elbelor.sdk.push.PushHelper;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.ui.view.PlayerView;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The class is final and its constructor is private, so gInstance, created when the class loads,
 * is the shared instance.
 */
public final class ElbeLor {
    /**
     * These are the keys the setters below use in the user-info map that ElbeLorCore holds.
     */
    public static final String KEY_USER_INFO_USER_ID = "userId";
    public static final String KEY_USER_INFO_SERVER_ID = "serverId";
    public static final String KEY_USER_INFO_FRIENDS = "friends";
    public static final String KEY_USER_INFO_LEVEL = "level";
    public static final String KEY_USER_INFO_GENDER = "gender";
    public static final String KEY_USER_INFO_BIRTHDAY = "birth";
    public static final String KEY_USER_INFO_ACCOUNT_TYPE = "accountType";
    public static final String KEY_USER_INFO_LANGUAGE = "language";

    /**
     * SDK_TYPE and SDK_VERSION are not final, so other code can overwrite them at runtime. The
     * SDK_CORE pair below is final.
     */
    public static String SDK_TYPE = "Android";
    public static String SDK_VERSION = "1.3.39";
    private static final String TAG = "ElbeLor";
    public static final String SDK_CORE_TYPE = "Android";
    public static final String SDK_CORE_VERSION = "1.3.39";

    /**
     * Placement id of the interstitial shown on back press. cacheEndingInterstitial, onBackPressed
     * and the back-press timeout all use it.
     */
    public static final String VP_ENDING_INTERSTITIAL = "vp_ending_interstitial";

    /**
     * The constructor already builds a core, so this creates a new one only while the field is
     * null, holding a lock on this instance.
     */
    public ElbeLorCore getCore() {
        if (core == null) {
            synchronized (this) {
                core = new ElbeLorCore();
            }
        }

        return core;
    }

    public static boolean isTest() {
        return ElbeLorCore.isTest();
    }


    /**
     * Forwards the flag to the core. Only when enabling, it also logs an error-level banner in
     * Korean and English saying data is not collected and the call must be removed before release.
     */
    @Deprecated
    public static void setTest(final boolean isTest) {
        ElbeLorCore.setTest(isTest);

        if (isTest) {
            Log.e("Elbelor", "#############################################################");
            Log.e("Elbelor", " 현재 밸류포션을 테스트 모드로 사용하고 계십니다.");
            Log.e("Elbelor", " 이 빌드에서는 데이터가 집계되지 않습니다.");
            Log.e("Elbelor", " 배포시에는 꼭 ElbeLor.setTest(true); 를 제거해주세요!");
            Log.e("Elbelor", "#############################################################");

            Log.e("Elbelor", "#");

            Log.e("Elbelor", "#############################################################");
            Log.e("Elbelor", " You're using Elbelor as TEST mode.");
            Log.e("Elbelor", " For now, your data will not be collected.");
            Log.e("Elbelor", " Before deploy, you must remove `ElbeLor.setTest(true);`");
            Log.e("Elbelor", "#############################################################");
        }
    }

    /**
     * Any exception is reported through VPExceptionHandler and swallowed, so the caller never sees
     * a failure.
     */
    public static void setPushEnable(final Context context, final boolean powerOnOff) {
        try {
            ElbeLorCore.setPushEnable(context, powerOnOff);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static boolean isPushEnabled(final Context context) {
        try {
            return ElbeLorCore.isPushEnabled(context);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
            // A failing lookup reads as enabled, not disabled.
            return true;
        }
    }

    /**
     * Replaces the user info through the core and then always sends a ping. The key/value overload
     * instead pings only when a value actually changes.
     */
    @Deprecated
    public static void setUserInfo(final HashMap<String, String> map) {
        try {
            VPLog.cp(TAG, "setUserInfo(HashMap<String, String>)");
            ElbeLorCore.setUserInfo(map);
            getInstance().getCore().trackPing("setUserInfo with a map");
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Stored as String.valueOf(double), so a level of 5 is saved as "5.0". It goes through
     * setUserInfo(key, value), so an unchanged level sends no ping.
     */
    public static void setUserLevel(final double level) {
        try {
            VPLog.cp(TAG, "setUserLevel(" + level + ")");
            setUserInfo(KEY_USER_INFO_LEVEL, String.valueOf(level));
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Same conversion as setUserLevel: 12 friends is stored as "12.0".
     */
    public static void setUserFriends(final double friends) {
        try {
            VPLog.cp(TAG, "setUserFriends(" + friends + ")");
            setUserInfo(KEY_USER_INFO_FRIENDS, String.valueOf(friends));
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * A null id only logs a warning and is ignored. An empty string is not checked and is stored.
     */
    public static void setUserId(final String userId) {
        try {
            VPLog.cp(TAG, "setUserId(" + userId + ")");
            if (userId == null) {
                VPLog.w(TAG, "setUserId(String). First arg is null. It needs an ID of a gamer.");
                return;
            }
            setUserInfo(KEY_USER_INFO_USER_ID, userId);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static void setUserServerId(final String serverId) {
        try {
            VPLog.cp(TAG, "setUserServerId(" + serverId + ")");
            if (serverId == null) {
                VPLog.w(TAG, "setUserServerId(String). First arg is null. It needs an ID of a game server.");
                return;
            }
            setUserInfo(KEY_USER_INFO_SERVER_ID, serverId);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Accepts only M or F after upper-casing, so "f" is stored as "F" and "male" is logged and
     * dropped. toUpperCase uses the default locale, which is why the lint warning is suppressed.
     */
    @SuppressLint("DefaultLocale")
    public static void setUserGender(String gender) {
        try {
            VPLog.cp(TAG, "setUserGender(" + gender + ")");
            if (gender == null) {
                VPLog.w(TAG, "setUserGender(String). First arg is null. It needs \"M\" or \"F\".");
                return;
            }
            gender = gender.toUpperCase();
            if (!gender.equals("M") && !gender.equals("F")) {
                VPLog.w(TAG, "setUserGender(String). First arg is not valid. It needs \"M\" or \"F\".");
                return;
            }
            setUserInfo(KEY_USER_INFO_GENDER, gender);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Only null is rejected. The YYYYMMDD format named in the warning is not checked, so any
     * string is stored.
     */
    public static void setUserBirth(final String birth) {
        try {
            VPLog.cp(TAG, "setUserBirth(" + birth + ")");
            if (birth == null) {
                VPLog.w(TAG, "setUserBirth(String). First arg is null. It needs \"YYYYMMDD\" formatted string.");
                return;
            }
            setUserInfo(KEY_USER_INFO_BIRTHDAY, birth);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static void setUserAccountType(final String accountType) {
        try {
            VPLog.cp(TAG, "setAccountType(" + accountType + ")");
            if (accountType == null) {
                VPLog.w(TAG, "setAccountType(String). First arg is null. It needs a string.");
                return;
            }
            setUserInfo(KEY_USER_INFO_ACCOUNT_TYPE, accountType);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Rejects input that StringUtils.isEmpty flags, and returns early when the code equals the
     * stored one, so no ping is sent. Otherwise it accepts only an exact match against
     * Locale.getISOLanguages(), which lists lower-case two-letter codes: "ko" is stored, while
     * "KO" or "kor" is logged and dropped.
     */
    public static void setUserLanguage(final String language) {
        try {
            VPLog.cp(TAG, "setUserLanguage(" + language + ")");
            if (StringUtils.isEmpty(language)) {
                VPLog.w(TAG, "setUserLanguage(String). First arg is null. It needs an 2-letter language codes defined in ISO 639.");
                return;
            }

            if (StringUtils.isSame(language,(String)getUserInfo().get(KEY_USER_INFO_LANGUAGE))) {
                return;
            }

            // This is a linear scan of the JDK list, with no normalisation of case or region
            // suffixes such as "en-US".
            String[] langs = Locale.getISOLanguages();
            for (String lang : langs) {
                if (lang.equals(language)) {
                    setUserInfo(KEY_USER_INFO_LANGUAGE, language);
                    return;
                }
            }

            VPLog.w(TAG, "setUserLanguage(String). First arg is invalid. It needs an 2-letter language codes defined in ISO 639.");
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Writes and pings only when the stored value differs, and a null previous value always counts
     * as a change. Setting "level" to "3.0" twice therefore pings once, while repeated writes of a
     * key holding null ping each time.
     */
    public static void setUserInfo(final String key, final String value) {
        try {
            String prevValue = (String) (ElbeLorCore.getUserInfo().get(key));
            if (prevValue == null || !prevValue.equals(value)) {
                ElbeLorCore.getUserInfo().put(key, value);
                getInstance().getCore().trackPing("setUserInfo(" + key + " <= " + value + ")");
            }
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Arguments alternate key and value, so ("level", "3", "gender", "M") becomes a two-entry map.
     * Fewer than two arguments, or an odd count, is logged and ignored. A repeated key keeps its
     * last value because HashMap.put overwrites. Unlike the HashMap overload, this sends no ping.
     */
    @Deprecated
    public static void setUserInfo(final String... strings) {
        try {
            if (strings.length < 2) {
                VPLog.w(TAG, "setUserInfo(String...). Not enough args. It needs more than 2.");
                return;
            }

            if (strings.length % 2 != 0) {
                VPLog.w(TAG, "setUserInfo(String...). Invalid args. It needs even number of args.");
                return;
            }

            HashMap<String, String> userInfoMap = new HashMap<>();
            for (int i = 0; i < strings.length; i += 2) {
                userInfoMap.put(strings[i], strings[i + 1]);
            }

            ElbeLorCore.setUserInfo(userInfoMap);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Returns the core's map, or null when the core call throws.
     */
    public static HashMap<String, String> getUserInfo() {
        try {
            return ElbeLorCore.getUserInfo();
        } catch (Exception e) {
            VPExceptionHandler.report(e);
            return null;
        }
    }

    /**
     * Writes the core's static field directly, with no range check or exception handling.
     */
    public static void setInterstitialMinimumInterval(final long minimumIntervalInMillis) {
        ElbeLorCore.interstitialMinimumInterval = minimumIntervalInMillis;
    }

    public static String getClientId() {
        return ElbeLorCore.getClientId();
    }

    public static String getSecretKey() {
        return ElbeLorCore.getSecretKey();
    }

    /**
     * The key is stored statically in the core. Failures are reported and swallowed.
     */
    public static void setSecretKey(final Context context, final String secretKey) {
        try {
            ElbeLorCore.setSecretKey(secretKey);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static void setClientId(final Context context, final String clientId) {
        try {
            ElbeLorCore.setClientId(clientId);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * A strong reference wins. Otherwise the weak one is read, which gives null once the Activity
     * has been garbage-collected.
     */
    public ElbeLorListener getListener() {
        if (listener != null) {
            return listener;
        }

        if (listenerRef != null) {
            return listenerRef.get();
        }

        return null;
    }

    /**
     * Both slots are cleared first, so at most one of them is set. Passing null removes the
     * listener.
     */
    public void setListener(ElbeLorListener elbeLorListener) {
        listener = null;
        listenerRef = null;

        // Activities are held weakly so they are not leaked
        if (elbeLorListener instanceof Activity) {
            listenerRef = new WeakReference<>(elbeLorListener);
        } else {
            listener = elbeLorListener;
        }
    }

    /**
     * Same strong-or-weak scheme as setListener: an Activity is held weakly, anything else
     * strongly, and null clears both.
     */
    public void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = null;
        videoAdListenerRef = null;

        if (videoAdListener instanceof Activity) {
            this.videoAdListenerRef = new WeakReference<>(videoAdListener);
        } else {
            this.videoAdListener = videoAdListener;
        }
    }

    /**
     * Can return null after a weakly held Activity is collected.
     */
    public VideoAdListener getVideoAdListener() {
        if (videoAdListener != null) {
            return videoAdListener;
        } else if (videoAdListenerRef != null) {
            return videoAdListenerRef.get();
        }

        return null;
    }

    /**
     * Same strong-or-weak scheme, applied to the handler invoked when a video activity opens.
     */
    public void setVideoActivityOpeningHandler(VideoActivityOpeningHandler videoActivityOpeningHandler) {
        this.videoOpeningHandler = null;
        videoOpeningHandlerRef = null;

        if (videoActivityOpeningHandler instanceof Activity) {
            this.videoOpeningHandlerRef = new WeakReference<>(videoActivityOpeningHandler);
        } else {
            this.videoOpeningHandler = videoActivityOpeningHandler;
        }
    }

    public VideoActivityOpeningHandler getVideoActivityOpeningHandler() {
        if (videoOpeningHandler != null) {
            return videoOpeningHandler;
        } else if (videoOpeningHandlerRef != null) {
            return videoOpeningHandlerRef.get();
        }

        return null;
    }

    /**
     * Same strong-or-weak scheme, applied to the handler invoked when a video activity closes.
     */
    public void setVideoActivityClosingHandler(VideoActivityClosingHandler videoActivityClosingHandler) {
        this.videoClosingHandler = null;
        videoClosingHandlerRef = null;

        if (videoActivityClosingHandler instanceof Activity) {
            this.videoClosingHandlerRef = new WeakReference<>(videoActivityClosingHandler);
        } else {
            this.videoClosingHandler = videoActivityClosingHandler;
        }
    }

    public VideoActivityClosingHandler getVideoActivityClosingHandler() {
        if (videoClosingHandler != null) {
            return videoClosingHandler;
        } else if (videoClosingHandlerRef != null) {
            return videoClosingHandlerRef.get();
        }

        return null;
    }

    /**
     * Held strongly even when it is an Activity, unlike the listeners above.
     */
    public void setBeforeOnReadyHandler(BeforeOnReadyHandler beforeOnReadyHandler) {
        this.beforeOnReadyHandler = beforeOnReadyHandler;
    }

    BeforeOnReadyHandler getBeforeOnReadyHandler() {
        return beforeOnReadyHandler;
    }

    /**
     * Package-private. The APP_CLOSE branch in onBackPressed reads it to let the host take over
     * closing.
     */
    EndingInterstitialHandler getEndingInterstitialHandler() {
        return endingInterstitialHandler;
    }

    public void setEndingInterstitialHandler(EndingInterstitialHandler endingInterstitialHandler) {
        this.endingInterstitialHandler = endingInterstitialHandler;
    }

    /**
     * A value of zero or less disables the back-press timeout in onBackPressed.
     */
    public void setEndingInterstitialTimeout(int millis) {
        endingInterstitialTimeout = millis;
    }

    public CustomActionHandler getCustomActionHandler() {
        return customActionHandler;
    }

    /**
     * Private. Only onBackPressed installs a handler here, and each installed handler clears
     * itself only while it is still the current one.
     */
    private void setCustomActionHandler(CustomActionHandler customActionHandler) {
        this.customActionHandler = customActionHandler;
    }

    /**
     * gInstance is created when the class loads, so the null branch is only a fallback.
     */
    @NonNull
    public static ElbeLor getInstance() {
        if (gInstance == null) {
            synchronized (ElbeLor.class) {
                gInstance = new ElbeLor();
            }
        }
        return gInstance;
    }

    private ElbeLor() {
        core = new ElbeLorCore();
    }

    /**
     * Returns the singleton even if the core's init throws, because vp is assigned before that
     * call and the exception is only reported.
     */
    public static ElbeLor init(Context context, String clientId, String secretKey) {
        ElbeLor vp = null;
        try {
            vp = getInstance();
            vp.getCore().init(context, clientId, secretKey);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }

        return vp;
    }

    /**
     * Same shape as init, but calls the core's application-level initialisation.
     */
    public static ElbeLor initApplication(Context context, String clientId, String secretKey) {
        ElbeLor vp = null;
        try {
            vp = getInstance();
            vp.getCore().initApplication(context, clientId, secretKey);

        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }

        return vp;
    }

    /**
     * Unlike init, this has no try/catch, so exceptions reach the caller.
     */
    public static void initTrackings() {
        getInstance().getCore().initTrackings();
    }

    /**
     * Pre-caches the ending placement so a later onBackPressed can show it without waiting.
     */
    public void cacheEndingInterstitial(Context context) {
        cacheInterstitial(context, VP_ENDING_INTERSTITIAL);
    }

    /**
     * Starts the ending interstitial for a back press. While the core flag is set, a second press
     * is refused with a requested-too-soon failure to the listener. Otherwise the flag is set, and
     * onStartImpl clears it. A one-shot CustomActionHandler then reacts to what the ad flow
     * reports, and an optional timeout finishes the activity if no ad opens in time.
     */
    public void onBackPressed(Activity activity) {
        if (ElbeLorCore.blockAnotherRequestForEndingInterstitial) {
            VPLog.cp(TAG, "openInterstitial(vp_ending_interstitial) is canceled because it's requested again before receiving result for Ending Interstitial.");

            ElbeLorListener listener = getInstance().getListener();
            if (listener != null) {
                listener.onFailedToOpenInterstitial(getInstance(), VP_ENDING_INTERSTITIAL, Error.ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage());
            }

            return;
        } else {
            ElbeLorCore.blockAnotherRequestForEndingInterstitial = true;
        }

        setCustomActionHandler(new CustomActionHandler() {
            // Clears the handler only while it is still current, so a handler installed by a later
            // back press is not removed by this older one's delayed runnable.
            private void clearCustomActionHandler() {
                if (customActionHandler == this) {
                    setCustomActionHandler(null);
                }
            }

            @Override
            public void customAction(@NonNull CustomAction action, HashMap<String, String> parameters) {
                switch (action) {
                    // ending_delay is read in milliseconds: "1500" delays the work by 1500 ms, and
                    // a missing or unparsable value keeps 0. If the EndingInterstitialHandler
                    // returns true, the host has handled closing, so only the handler is cleared.
                    // Otherwise the activity is finished after the delay.
                    case APP_CLOSE:
                        int endingDelay = 0;
                        if (parameters != null && parameters.containsKey(PARAM_KEY_ENDING_DELAY)) {
                            try {
                                // A parse failure is swallowed, leaving the delay at 0.
                                endingDelay = Integer.parseInt(parameters.get(PARAM_KEY_ENDING_DELAY));
                            } catch (Exception e) {
                            }
                        }

                        EndingInterstitialHandler endingInterstitialHandler = getEndingInterstitialHandler();
                        boolean handled = endingInterstitialHandler != null && endingInterstitialHandler.appClose();
                        if (!handled) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    activity.finish();
                                    clearCustomActionHandler();
                                }
                            }, endingDelay);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    clearCustomActionHandler();
                                }
                            }, endingDelay);
                        }
                        break;

                    // Nulling activityForEnding disarms the timeout before the handler is cleared.
                    // The activity is not finished on this path.
                    case AD_NOT_FOUND:
                        activityForEnding = null;
                        clearCustomActionHandler();
                        break;

                    // An opening or opened ad also disarms the timeout. The handler is kept so a
                    // later APP_CLOSE can still finish the activity.
                    case AD_OPENED:
                        //fall through

                    case AD_OPENING:
                        activityForEnding = null;
                        break;

                    default:
                        break;
                }
            }
        });

        // When the timeout fires and activityForEnding is still set, meaning no ad opened, none
        // was reported missing and the activity did not stop, the placement is marked for
        // cancellation and the activity is finished. With a 3000 ms timeout and no AD_OPENING
        // within 3 s, the activity closes.
        if (endingInterstitialTimeout > 0) {
            SdkUtils.runDelayedOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (activityForEnding != null) {
                        AdAdapterSelector.getInstance().putPlacementToCancel(VP_ENDING_INTERSTITIAL);
                        activityForEnding.finish();
                    }
                    activityForEnding = null;
                }
            }, endingInterstitialTimeout);

            // Armed right after scheduling, on the calling thread, so the delayed runnable sees
            // it. Without a timeout, the field is not set here.
            activityForEnding = activity;
        }

        // The open request comes last, so the handler and timeout are in place before any custom
        // action can arrive.
        setInterstitialPlacement(activity, VP_ENDING_INTERSTITIAL);
    }

    /**
     * Despite its name, this opens the placement immediately, the same as
     * openInterstitial(activity, placementId).
     */
    public void setInterstitialPlacement(Activity activity, String placementId) {
        getCore().openInterstitial(activity, placementId, null);
    }

    @Deprecated
    public void openInterstitial(Activity activity) {
        // Opens the placement named "default".
        getCore().openInterstitial(activity, "default", null);
    }

    public void openInterstitial(Activity activity, String placementId) {
        getCore().openInterstitial(activity, placementId, null);
    }

    public void openInterstitial(Activity activity, String placementId, String impressionSeq) {
        getCore().openInterstitial(activity, placementId, impressionSeq);
    }

    /**
     * Uses no impression sequence.
     */
    public void cacheInterstitial(Context context, String placementId) {
        getCore().cacheInterstitial(context, placementId, null);
    }

    @Deprecated
    public void stopToRequestInterstitial(Activity activity, String placementId) {
        getCore().stopRequestingInterstitial(activity, placementId);
    }

    public void stopRequestingInterstitial(Activity activity, String placementId) {
        getCore().stopRequestingInterstitial(activity, placementId);
    }

    public void cacheInterstitial(Context context, String placementId, String impressionSeq) {
        getCore().cacheInterstitial(context, placementId, impressionSeq);
    }

    /**
     * Any exception is printed and reported as not cached.
     */
    public boolean hasCachedInterstitial(String placementId) {
        try {
            return getCore().hasCachedInterstitial(placementId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasCachedInterstitial(String placementId, String impressionSeq) {
        try {
            return getCore().hasCachedInterstitial(placementId, impressionSeq);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Cancels through AdManager directly. The ending-interstitial flag and timeout are left
     * untouched.
     */
    public void cancelAllInterstitials() {
        AdManager.requestToCancelAllInterstitials();
    }

    /**
     * Package code reads this through isCloseInterstitialOnStop.
     */
    public void setCloseInterstitialOnStop(boolean closeOnStop) {
        closeInterstitialOnStop = closeOnStop;
    }

    boolean isCloseInterstitialOnStop() {
        return closeInterstitialOnStop;
    }

    /**
     * Every trackEvent overload ends in the core's four-argument form, with revenue passed as a
     * string or null.
     */
    public void trackEvent(String actionName) {
        getCore().trackEvent(null, actionName, null, null);
    }

    @Deprecated
    public void trackEvent(String actionName, String revenueType) {
        getCore().trackEvent(null, actionName, null, revenueType);
    }

    public void trackEvent(String actionName, double revenueAmount) {
        getCore().trackEvent(null, actionName, null, String.valueOf(revenueAmount));
    }

    public void trackEvent(String actionName, int revenueAmount) {
        // The int is cast to double first, so 3 becomes "3.0". The four-argument int overload
        // below gives "3".
        getCore().trackEvent(null, actionName, null, String.valueOf((double) revenueAmount));
    }

    public void trackEvent(String actionName, float revenueAmount) {
        // Widening to double exposes float error: 0.1f becomes "0.10000000149011612", while the
        // float overload with category gives "0.1".
        getCore().trackEvent(null, actionName, null, String.valueOf((double) revenueAmount));
    }

    @Deprecated
    public void trackEvent(String actionName, Map<String, String> values) {
        getCore().trackEvent(actionName, values);
    }

    public void trackEvent(String category, String actionName, String label) {
        getCore().trackEvent(category, actionName, label, null);
    }

    public void trackEvent(String category, String actionName, String label, double revenueAmount) {
        getCore().trackEvent(category, actionName, label, String.valueOf(revenueAmount));
    }

    public void trackEvent(String category, String actionName, String label, float revenueAmount) {
        getCore().trackEvent(category, actionName, label, String.valueOf(revenueAmount));
    }

    public void trackEvent(String category, String actionName, String label, int revenueAmount) {
        getCore().trackEvent(category, actionName, label, String.valueOf(revenueAmount));
    }

    /**
     * Purchase overloads fill each field they do not take with null before calling the core.
     */
    @Deprecated
    public void trackPurchaseEvent(String actionName, double revenueAmount, String currency) {
        getCore().trackPurchaseEvent(null, actionName, null, revenueAmount, currency, null, null, null, null);
    }

    @Deprecated
    public void trackPurchaseEvent(String actionName, double revenueAmount, String currency, String orderId) {
        getCore().trackPurchaseEvent(null, actionName, null, revenueAmount, currency, orderId, null, null, null);
    }

    @Deprecated
    public void trackPurchaseEvent(String actionName, double revenueAmount, String currency, VPPurchase purchase) {
        // purchase must be non-null because its getters are called directly.
        getCore().trackPurchaseEvent(null, actionName, null, revenueAmount, currency, null, purchase.getProductId(), purchase.getCampaignId(), purchase.getContentId());
    }

    @Deprecated
    public void trackPurchaseEvent(String actionName, double revenueAmount, String currency, String orderId, VPPurchase purchase) {
        getCore().trackPurchaseEvent(null, actionName, null, revenueAmount, currency, orderId, purchase.getProductId(), purchase.getCampaignId(), purchase.getContentId());
    }

    public void trackPurchaseEvent(String actionName, double revenueAmount, String currency, String orderId, String productId) {
        getCore().trackPurchaseEvent(null, actionName, null, revenueAmount, currency, orderId, productId, null, null);
    }

    public void trackPurchaseEvent(String actionName, double revenueAmount, String currency, String orderId, String productId, String campaignId, String contentId) {
        getCore().trackPurchaseEvent(null, actionName, null, revenueAmount, currency, orderId, productId, campaignId, contentId);
    }

    public void trackPurchaseEvent(String category, String action, String label, double revenueAmount, String currency, String orderId, String productId, String campaignId, String contentId) {
        getCore().trackPurchaseEvent(category, action, label, revenueAmount, currency, orderId, productId, campaignId, contentId);
    }

    @Deprecated
    public void onNewIntent(Activity activity, Intent intent) {
        // Only logs; it has no other effect.
        VPLog.cp(TAG, "onNewIntent");
    }

    @Deprecated
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always returns false, so the result was never consumed here.
        return false;
    }

    /**
     * Skipped when the core manages activity lifecycle callbacks, which would otherwise start the
     * session twice.
     */
    public void onStart(Activity activity) {
        //if Activity Lifecycle Callback is available and registered, need to skip it.
        if (!getInstance().getCore().isActivityLifecycleManaged()) {
            onStartImpl(activity);
        }
    }

    /**
     * Registers the push receiver, handles any pending push open, and clears the ending flag so
     * the next back press may request again, then starts the session.
     */
    void onStartImpl(Activity activity) {
        VPLog.v(TAG, "onStart from Activity");

        getCore().registerPushBroadcastReceiver(activity);
        getCore().handlePushOpenIfExists(activity);

        ElbeLorCore.blockAnotherRequestForEndingInterstitial = false;
        getCore().startSession();
    }

    public void onStop(Activity activity) {
        //if Activity Lifecycle Callback is available and registered, need to skip it.
        if (!getInstance().getCore().isActivityLifecycleManaged()) {
            onStopImpl(activity);
        }
    }

    /**
     * stopSession runs after the configured onStop delay, or 3000 ms if the config read fails. new
     * Handler() binds to the calling thread's looper, and on a thread without one it throws, which
     * is reported.
     */
    void onStopImpl(Activity activity) {
        VPLog.v(TAG, "onStop from Activity " + getCore().getSessionCount());
        Runnable doOnStop = new Runnable() {
            @Override
            public void run() {
                getCore().stopSession();
            }
        };
        try {
            Handler handler = new Handler();
            int delay = getOnStopDelay();
            handler.postDelayed(doOnStop, delay);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }

        // When the activity waiting on the ending timeout stops, the timeout is disarmed so it
        // will not finish that activity.
        if (activityForEnding == activity) {
            activityForEnding = null;
        }
    }

    private int getOnStopDelay() {
        try {
            return getCore().getConfig().getOnStopDelay();
        } catch (Exception e) {
            // Used when the config is unavailable or throws.
            return 3000;
        }
    }

    /**
     * Stops the session at once, without the onStop delay.
     */
    public void stopSessionNow() {
        getCore().stopSession();
    }

    public void registerPushToken(String pushTokenFromGcm) {
        getCore().registerPushToken(pushTokenFromGcm);
    }

    public void unregisterPushToken() {
        getCore().unregisterPushToken();
    }

    public static void showNotification(Context context, int drawableId, String contentTitle, String contentText, boolean showDialog) {
        try {
            // showDialog selects the "Popup_Normal" style string, and false selects
            // "Notification".
            PushHelper.showNotification(context, drawableId, contentTitle, contentText, showDialog ? "Popup_Normal" : "Notification");
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Push setup is queued as a core task instead of running on the caller's thread.
     */
    public static void initGCM(final Context context, final String senderId) {
        getInstance().getCore().addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                getInstance().getCore().initializePushService(context, senderId);
            }
        });
    }

    public static void setNotificationLights(Context context, int ledARGB, int ledOnMS, int ledOffMS) {
        try {
            PreferenceHelper.setNotificationLights(context, ledARGB, ledOnMS, ledOffMS);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static void useDefaultNotificationLights(Context context) {
        try {
            // Stores 0, 0, 0 through the same helper that setNotificationLights uses.
            PreferenceHelper.setNotificationLights(context, 0, 0, 0);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static void setNotificationVibrate(Context context, long[] pattern) {
        try {
            PreferenceHelper.setNotificationVibrate(context, pattern);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static void useDefaultNotificationVibrate(Context context) {
        try {
            // A null pattern is what this method stores to return to default vibration.
            PreferenceHelper.setNotificationVibrate(context, null);
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    public static boolean treatPushMessage(Context context, Bundle extras) {
        // Unlike the other push statics, exceptions here are not caught.
        return PushHelper.treatPushMessage(context, extras);
    }

    public void handlePushOpenIfExists(Context context) {
        getCore().handlePushOpenIfExists(context);
    }

    @Override
    protected void finalize() throws Throwable {
        // Only logs before normal finalisation.
        VPLog.i(TAG, "ElbeLor Destroyed");

        super.finalize();
    }

    public void requestAd(AdRequestOptions requestOptions) {
        // A null options object is ignored silently.
        if (requestOptions != null) {
            getCore().requestAd(requestOptions);
        }
    }

    public void setVideoPlayerDrawableResource(VideoPlayerDrawable res, @DrawableRes int resId) {
        setVideoPlayerDrawableResource(res, resId, null);
    }

    /**
     * resId 0 removes the override, so the PlayerView default returns. From Lollipop the themed
     * getDrawable is used, and theme may be null.
     */
    public void setVideoPlayerDrawableResource(VideoPlayerDrawable res, @DrawableRes int resId, Resources.Theme theme) {
        if (resId == 0) {
            videoDrawableMap.remove(res);
        } else {
            Drawable drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = getCore().getApplicationContext().getResources().getDrawable(resId, theme);
            } else {
                drawable = getCore().getApplicationContext().getResources().getDrawable(resId);
            }
            setVideoPlayerDrawable(res, drawable);
        }
    }

    public void setVideoPlayerDrawable(VideoPlayerDrawable res, Drawable drawable) {
        // A null drawable also removes the override.
        if (drawable == null) {
            videoDrawableMap.remove(res);
        } else {
            videoDrawableMap.put(res, drawable);
        }
    }

    public void setVideoPlayerColorResource(VideoPlayerColor res, @ColorRes int resId) {
        setVideoPlayerColorResource(res, resId, null);
    }

    /**
     * resId 0 removes the override. From Marshmallow the themed getColor is used.
     */
    public void setVideoPlayerColorResource(VideoPlayerColor res, @ColorRes int resId, Resources.Theme theme) {
        if (resId == 0) {
            videoColorMap.remove(res);
        } else {
            final int color;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = getCore().getApplicationContext().getResources().getColor(resId, theme);
            } else {
                color = getCore().getApplicationContext().getResources().getColor(resId);
            }
            setVideoPlayerColor(res, color);
        }
    }

    /**
     * Always stores a value. To clear it, call setVideoPlayerColorResource with resId 0.
     */
    public void setVideoPlayerColor(VideoPlayerColor res, @ColorInt int color) {
        videoColorMap.put(res, color);
    }

    /**
     * Margins, units and progress bar height are stored as int via intValue, which truncates, so
     * 12.7 becomes 12. Text sizes are stored as float. Null removes the override, and any constant
     * not listed in the switch is ignored.
     */
    public void setVideoPlayerDimension(VideoPlayerDimension res, Number number) {
        if (number == null) {
            videoDimensionMap.remove(res);
        } else {
            switch (res) {
                case TimeTextUnit:
                case TitleTextUnit:
                case TimeTextLeftMargin:
                case TimeTextRightMargin:
                case TitleTextLeftMargin:
                case TitleTextRightMargin:
                case ProgressbarHeight:
                    videoDimensionMap.put(res, number.intValue());
                    break;
                case TimeTextSize:
                case TitleTextSize:
                    videoDimensionMap.put(res, number.floatValue());
                    break;
            }
        }
    }

    /**
     * Stored as given. The getter returns the initial value until this is called.
     */
    public void setVideoPlayerLayout(int layout) {
        videoLayout = layout;
    }

    /**
     * A custom drawable wins. Otherwise the PlayerView default map is fetched from the application
     * context on every call.
     */
    public Drawable getVideoPlayerDrawable(VideoPlayerDrawable res) {
        Drawable drawable = videoDrawableMap.get(res);
        if (drawable != null) {
            return drawable;
        }

        Map<VideoPlayerDrawable, Drawable> defaultMap = PlayerView.getDefaultDrawables(getCore().getApplicationContext());
        return defaultMap.get(res);
    }

    /**
     * True only when a color override is stored.
     */
    public boolean isVideoPlayerColorCustom(VideoPlayerColor res) {
        Integer c = videoColorMap.get(res);
        return c != null;
    }

    /**
     * Returns the override if present, otherwise the PlayerView default for the key.
     */
    public int getVideoPlayerColor(VideoPlayerColor res) {
        Integer c = videoColorMap.get(res);
        if (c != null) {
            return c;
        }

        Map<VideoPlayerColor, Integer> defaultMap = PlayerView.getDefaultColors();
        return defaultMap.get(res);
    }

    @NonNull
    public Number getVideoPlayerDimension(VideoPlayerDimension res) {
        // Returns the override if present, otherwise the PlayerView default.
        Number num = videoDimensionMap.get(res);
        if (num != null) {
            return num;
        }

        Map<VideoPlayerDimension, Number> defaultMap = PlayerView.getDefaultDimensions();
        return defaultMap.get(res);
    }

    public int getVideoPlayerLayout() {
        return videoLayout;
    }

    public void initOfferwall(final Context context, final String userId) {
        initOfferwall(context, userId, null);
    }

    /**
     * The wrapper is built synchronously on the caller's thread, and init runs as a queued core
     * task. If construction failed, the listener, if any, gets failedToInit.
     */
    public void initOfferwall(final Context context, final String userId, final OfferwallInitListener listener) {
        prepareOfferwallWrapper(context);

        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (offerwallWrapper == null) {
                    VPLog.cp(TAG, "You CANNOT use offerwall now.");
                    VPLog.cp(TAG, "You must contain offerwall library.");
                    VPLog.cp(TAG, "Android : contain innovalue-vX.jar.");
                    VPLog.cp(TAG, "Unity : contain ElbeLorOfferwall/libs/offerwall_vX.jar.");
                    if (listener != null) {
                        listener.failedToInit();
                    }
                    return;
                }
                offerwallWrapper.init(context, userId, ElbeLorCore.getClientId(), listener);
            }
        });
    }

    /**
     * Builds the wrapper once. A constructor exception is printed and leaves the field null, so
     * later tasks take their null-wrapper branches.
     */
    private void prepareOfferwallWrapper(Context context) {
        if (offerwallWrapper == null) {
            try {
                offerwallWrapper = new VPOfferwallWrapper(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openOfferwall(final Context context) {
        openOfferwall(context, null);
    }

    /**
     * Queued as a core task. Without a wrapper it only logs setup instructions, and the close
     * listener is not called.
     */
    public void openOfferwall(final Context context, final OnOfferwallClosedListener offerwallClosedListener) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (offerwallWrapper == null) {
                    VPLog.cp(TAG, "You CANNOT use offerwall now.");
                    VPLog.cp(TAG, "You must initialize it first.");
                    VPLog.cp(TAG, "Android : Call ElbeLor.getInstance().initOfferwall(...).");
                    VPLog.cp(TAG, "Unity : Call ElbeLorManager.InitOfferwall(...).");
                    return;
                }
                offerwallWrapper.open(context, offerwallClosedListener);
            }
        });
    }

    /**
     * A null listener makes the task do nothing, so no points are spent. Without a wrapper, the
     * listener gets failedToUse with an empty message.
     */
    public void usePoint(final Context context, final int point, final UsePointListener usePointListener) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (usePointListener == null) {
                    return;
                }
                if (offerwallWrapper == null) {
                    usePointListener.failedToUse("");
                    return;
                }
                offerwallWrapper.usePoint(context, point, usePointListener);
            }
        });
    }

    /**
     * Same guards as usePoint: a null listener does nothing, and a missing wrapper reports
     * failedToGet with an empty message.
     */
    public void getPoint(final Context context, final GetPointListener getPointListener) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (getPointListener == null) {
                    return;
                }
                if (offerwallWrapper == null) {
                    getPointListener.failedToGet("");
                    return;
                }
                offerwallWrapper.getPoint(context, getPointListener);
            }
        });
    }

    /**
     * Builds the wrapper lazily inside the task, so these calls work without initOfferwall. The
     * same holds for joinComplete and missionComplete.
     */
    public void appExecute(final Context context) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                prepareOfferwallWrapper(context);
                offerwallWrapper.appExecute(context, ElbeLorCore.getClientId());
            }
        });
    }

    public void joinComplete(final Context context) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                prepareOfferwallWrapper(context);
                offerwallWrapper.joinComplete(context, ElbeLorCore.getClientId());
            }
        });
    }

    public void missionComplete(final Context context) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                prepareOfferwallWrapper(context);
                offerwallWrapper.missionComplete(context, ElbeLorCore.getClientId());
            }
        });
    }

    public void checkFacebookDeepLink(Context context) {
        // Runs immediately on the caller's thread, while trackAttributedFacebookDeepLink below is
        // queued.
        getCore().checkFacebookDeepLink(context);
    }

    public void trackAttributedFacebookDeepLink(final Uri uri) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                getCore().trackAttributedFacebookDeepLink(uri);
            }
        });
    }

    /**
     * The callbacks are grouped as requests opened by the app, cache results, and interstitial
     * open results.
     */
    public interface ElbeLorListener {
        //Open by App
        void onRequestedOpen(ElbeLor ap, String placement, String param);

        void onRequestedPurchase(ElbeLor ap, String placement, VPPurchase purchase);

        void onRequestedReward(ElbeLor ap, String placement, ArrayList<VPReward> itemList);

        @Deprecated
        void onCompleteConversion(ElbeLor ap, String placement);


        //Cache
        void onCachedInterstitial(ElbeLor ap, String placement);

        void onFailedToCacheInterstitial(ElbeLor ap, String placement, String errorMessage);


        //Open Interstitial
        void onReadyToOpenInterstitial(ElbeLor ap, String placement);

        void onClosedInterstitial(ElbeLor ap, String placement);

        void onFailedToOpenInterstitial(ElbeLor ap, String placement, String errorMessage);
    }

    /**
     * continueOpeningInterstitial runs the continue callback and marks the handler ready. With the
     * default allowInvokingAfterOpening of true, it invokes at once. A subclass returning false
     * must call continueInvokingInterstitial itself later.
     */
    public static abstract class BeforeOnReadyHandler {
        private Runnable continueCallback;
        private Runnable invokeCallback;
        private Runnable cancelCallback;

        private boolean readyToInvoke;

        public abstract void beforeOnReady(Activity activity, String placement);

        public void continueOpeningInterstitial() {
            if (continueCallback != null) {
                continueCallback.run();
            }
            // Set after the continue callback, so an invoke can only follow a continue.
            readyToInvoke = true;

            if (allowInvokingAfterOpening()) {
                continueInvokingInterstitial();
            }
        }

        /**
         * Does nothing unless a continue happened since the last invoke, so the invoke callback
         * runs at most once per continue.
         */
        public void continueInvokingInterstitial() {
            if (readyToInvoke) {
                if (invokeCallback != null) {
                    invokeCallback.run();
                }
                readyToInvoke = false;
            }
        }

        public void cancelOpeningInterstitial() {
            if (cancelCallback != null) {
                cancelCallback.run();
            }
        }

        public boolean allowInvokingAfterOpening() {
            return true;
        }

        /**
         * Unset callbacks are skipped by the methods above.
         */
        protected void setContinueInvokeCallback(Runnable continueCallback, Runnable invokeCallback) {
            this.continueCallback = continueCallback;
            this.invokeCallback = invokeCallback;
        }

        protected void setCancelCallback(Runnable cancelCallback) {
            this.cancelCallback = cancelCallback;
        }
    }

    public static abstract class CustomActionHandler {
        /**
         * Read by the APP_CLOSE branch in onBackPressed. The value is in milliseconds.
         */
        static final String PARAM_KEY_ENDING_DELAY = "ending_delay";

        public enum CustomAction {
            APP_CLOSE("app_close"),
            AD_OPENING("ad_opening"),
            AD_OPENED("ad_opened"),
            AD_NOT_FOUND("ad_not_found"),
            UNKNOWN("unknown");

            String action;

            CustomAction(String action) {
                this.action = action;
            }

            /**
             * Matches the action string exactly and case-sensitively. Null, unmatched strings and
             * "unknown" all map to UNKNOWN.
             */
            public static CustomAction fromAction(String action) {
                for (CustomAction a : values()) {
                    if (a.action.equals(action)) {
                        return a;
                    }
                }

                return UNKNOWN;
            }
        }

        public abstract void customAction(@NonNull CustomAction action, @Nullable HashMap<String, String> parameters);
    }

    public interface EndingInterstitialHandler {
        /**
         * Returning true tells onBackPressed the host handled closing, so the activity is not
         * finished.
         */
        public boolean appClose();

        public boolean adNotFound();

        public void onOpened();

        public void onClosed();

        public void onBackPressed();
    }

    public interface OfferwallInitListener {
        public void inited();

        public void failedToInit();
    }

    /**
     * Created eagerly when the class loads.
     */
    private static ElbeLor gInstance = new ElbeLor();
    private ElbeLorCore core;
    private VPOfferwallWrapper offerwallWrapper;

    /**
     * A key absent from an override map means the PlayerView default is used.
     */
    private Map<VideoPlayerDrawable, Drawable> videoDrawableMap = new HashMap<>();
    private Map<VideoPlayerColor, Integer> videoColorMap = new HashMap<>();
    private Map<VideoPlayerDimension, Number> videoDimensionMap = new HashMap<>();
    /**
     * Initial layout value, returned by getVideoPlayerLayout until setVideoPlayerLayout changes
     * it.
     */
    private int videoLayout = 4369;

    /**
     * Each strong/weak pair holds at most one set reference, depending on whether the object is an
     * Activity.
     */
    private ElbeLorListener listener;
    private WeakReference<ElbeLorListener> listenerRef;

    private VideoAdListener videoAdListener;
    private WeakReference<VideoAdListener> videoAdListenerRef;

    private VideoActivityOpeningHandler videoOpeningHandler;
    private WeakReference<VideoActivityOpeningHandler> videoOpeningHandlerRef;

    private VideoActivityClosingHandler videoClosingHandler;
    private WeakReference<VideoActivityClosingHandler> videoClosingHandlerRef;

    private BeforeOnReadyHandler beforeOnReadyHandler;
    private EndingInterstitialHandler endingInterstitialHandler;
    /**
     * Defaults to 0, so the back-press timeout is off until set.
     */
    private int endingInterstitialTimeout;

    private CustomActionHandler customActionHandler;

    /**
     * The activity the ending timeout will finish. AD_OPENING, AD_OPENED, AD_NOT_FOUND, the
     * timeout itself and onStopImpl for that activity all clear it.
     */
    private Activity activityForEnding;
    private boolean closeInterstitialOnStop;
}
