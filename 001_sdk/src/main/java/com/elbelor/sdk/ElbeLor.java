package com.elbelor.sdk;

import java.util.ArrayList;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.offerwall.GetPointListener;
import com.elbelor.sdk.offerwall.OfferWall;
import com.elbelor.sdk.offerwall.OnOfferwallClosedListener;
import com.elbelor.sdk.offerwall.UsePointListener;
import com.elbelor.sdk.offerwall.VPOfferwallWrapper;
import com.elbelor.sdk.push.PushHelper;
import com.elbelor.sdk.push.PushManager;
import com.elbelor.sdk.push.PushModel;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * ElbeLor 광고 서비스를 사용하기 위해서는 {@link ElbeLor.init(Activity, String, String)} 메서드를 호출해야 합니다.<br/>
 * 세션은 {@link ElbeLor.onStart(Activity)} / {@link ElbeLor.onStop(Activity)} 호출로 관리됩니다.
 */
public final class ElbeLor {

    /**
     * TAG for this class.
     */
    private static final String TAG = "ElbeLor";
    /**
     * Created eagerly when the class loads. getInstance only builds a new one if this is null.
     */
    private static ElbeLor gInstance = new ElbeLor();

    /*
     * SDK Core Info
     */

    /**
     * SDK (코어) 버전 정보
     */
    public static final String SDK_CORE_VERSION = "1.0.35";

    /**
     * SDK (코어) 플랫폼 정보
     */
    public static final String SDK_CORE_TYPE = "Android";

    /**
     * SDK 타입 정보
     */
    public static String SDK_TYPE = "AndroidWithOfferwall";

    /**
     * SDK 버전 정보
     */
    public static String SDK_VERSION = SDK_CORE_VERSION;

    /*
     * Instance Members
     */

    private int activityCount = 0;
    /**
     * 세션 제어용 카운터 변수
     */
    int sessionCount = 0;

    Timer sessionCheckTimer = null;

    /**
     * 코어의 레퍼런스를 가져옵니다. 코어가 없으면 새로 생성합니다.
     *
     * @return ElbeLorCore 코어의 레퍼런스
     */
    protected ElbeLorCore getCore() {
        // The constructor already assigns core, so a new one is built here only while core is
        // still null.
        if (core == null) {
            synchronized (this) {
                core = new ElbeLorCore();
            }
        }
        return core;
    }

    private ElbeLorCore core;

    /**
     * 테스트 모드 사용 여부를 반환합니다.
     */
    public static boolean isTest() {
        return ElbeLorCore.isTest();
    }

    /**
     * Elbelor SDK를 테스트모드로 사용합니다.
     * 릴리즈 버전에서는 호출하지 않습니다.
     * <br /><br />
     * <b>(!주의!)</b> 배포 시에는 꼭 지워주세요! 개발 시에만 사용하세요!
     *
     * @param isTest 테스트 모드를 활성화 시키려면 true(=T)를 입력하세요!
     * @see {@link ElbeLor.init(Activity, String, String)} API
     * @deprecated When build release version, you should remove call this
     * setTest(true);
     */
    @Deprecated
    public static void setTest(boolean isTest) {
        // The flag is set before the banner, and the banner is logged only when test mode is
        // turned on.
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
     * 푸시 수신 여부를 설정합니다.
     *
     * @param context
     * @param on
     */
    public static void setPushEnable(Context context, boolean on) {
        try {
            ElbeLorCore.setPushEnable(context, on);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 푸시 수신 여부를 확인합니다.
     *
     * @param context
     */
    public static boolean isPushEnabled(Context context) {
        try {
            return ElbeLorCore.isPushEnabled(context);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // A failed lookup is reported and treated as enabled.
        return true;
    }

    /**
     * UserInfo 객체에 키/값 정보를 추가합니다.
     *
     * @param userInfo
     * @deprecated
     */
    @Deprecated
    public static void setUserInfo(HashMap userInfo) {
        try {
            Logger.checkPoint(TAG, "setUserInfo(HashMap<String, String>)");
            // Unlike setUserInfo(String, String), this pings on every call, even when the map
            // holds the same values.
            ElbeLorCore.setUserInfo(userInfo);
            // just to send user info
            ElbeLor.getInstance().getCore().trackPing("setUserInfo with a map");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * <b>ElbeLor 플랫폼 서버의 가입 유저 레벨을 지정합니다.</b><br/>
     * <br/>
     * 레벨값은 숫자만 입력하면 됩니다.
     *
     * @param level 수치로 입력합니다.
     */
    public static void setUserLevel(double level) {
        try {
            Logger.checkPoint(TAG, "setUserLevel(" + level + ")");
            // The double is sent as text, so a level of 3 is stored as "3.0".
            setUserInfo("level", String.valueOf(level));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * <b>ElbeLor 플랫폼 서버의 가입 유저 연동 유저 친구 수를 지정합니다.</b><br/>
     * <br/>
     * 친구 수는 숫자만 입력하면 됩니다.
     *
     * @param friends 수치로 입력합니다.
     */
    public static void setUserFriends(double friends) {
        try {
            Logger.checkPoint(TAG, "setUserFriends(" + friends + ")");
            setUserInfo("friends", String.valueOf(friends));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * <b>ElbeLor 플랫폼 서버의 가입 유저 ID를 지정합니다.</b><br/>
     * <br/>
     * 값이 null이면 경고를 남기고 무시합니다.
     *
     * @param userId 유저를 구별할 수 있는 개별적인 고유 값
     */
    public static void setUserId(String userId) {
        try {
            Logger.checkPoint(TAG, "setUserId(" + userId + ")");
            // A null ID is dropped with a warning, and any earlier userId stays in place.
            if (userId == null) {
                Logger.warn(TAG, "setUserId(String). First arg is null. It needs an ID of a gamer.");
                return;
            }
            setUserInfo("userId", userId);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * <b>유저가 접속한 게임 서버의 ID를 지정합니다.</b><br/>
     * <br/>
     * 값이 null이면 경고를 남기고 무시합니다.
     *
     * @param userServerId 게임 서버를 구별할 수 있는 값
     */
    public static void setUserServerId(String userServerId) {
        try {
            Logger.checkPoint(TAG, "setUserServerId(" + userServerId + ")");
            if (userServerId == null) {
                Logger.warn(TAG, "setUserServerId(String). First arg is null. It needs an ID of a game server.");
                return;
            }
            setUserInfo("serverId", userServerId);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @SuppressLint("DefaultLocale")
    public static void setUserGender(String gender) {
        try {
            Logger.checkPoint(TAG, "setUserGender(" + gender + ")");
            if (gender == null) {
                Logger.warn(TAG, "setUserGender(String). First arg is null. It needs \"M\" or \"F\".");
                return;
            }
            // Uppercasing lets "m" and "f" through as "M" and "F". Anything else, such as "male",
            // is warned about and dropped.
            gender = gender.toUpperCase();
            if (!gender.equals("M") && !gender.equals("F")) {
                Logger.warn(TAG, "setUserGender(String). First arg is not valid. It needs \"M\" or \"F\".");
                return;
            }
            setUserInfo("gender", gender);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void setUserBirth(String birth) {
        try {
            Logger.checkPoint(TAG, "setUserBirth(" + birth + ")");
            // Only null is rejected. The YYYYMMDD format is not checked, so any other string is
            // stored as given.
            if (birth == null) {
                Logger.warn(TAG, "setUserBirth(String). First arg is null. It needs \"YYYYMMDD\" formatted string.");
                return;
            }
            setUserInfo("birth", birth);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void setUserAccountType(String accountType) {
        try {
            Logger.checkPoint(TAG, "setAccountType(" + accountType + ")");
            if (accountType == null) {
                Logger.warn(TAG, "setAccountType(String). First arg is null. It needs a string.");
                return;
            }
            setUserInfo("accountType", accountType);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Stores one user field and pings the core so the new value is sent. This is the path all the
     * typed setUser* methods use.
     */
    public static void setUserInfo(String key, String value) {
        try {
            // This cast expects the stored values to be Strings. A non-String value throws here,
            // and the catch below reports it.
            String currentValue = (String) ElbeLorCore.getUserInfo().get(key);
            // The ping happens only when the value changes, so setting the same value twice sends
            // a single ping.
            if (currentValue == null || !currentValue.equals(value)) {
                ElbeLorCore.getUserInfo().put(key, value);
                // just do ping to send user info
                ElbeLor.getInstance().getCore().trackPing("setUserInfo(" + key + " <= " + value + ")");
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * UserInfo 객체에 키/값 정보를 연속해서 전달하면 UserInfo에 추가합니다.<br/>
     * 값은 단일 문자열이여야 하며, 가변적으로 값을 입력할 수 있습니다.
     *
     * @deprecated
     */
    @Deprecated
    public static void setUserInfo(String... userInfo) {
        try {
            // Arguments are read as key/value pairs. One argument or an odd count such as 3 is
            // rejected. Four arguments give two entries, and a repeated key keeps the last value.
            // No ping is sent from this path.
            if (userInfo.length < 2) {
                Logger.warn(TAG, "setUserInfo(String...). Not enough args. It needs more than 2.");
                return;
            } else if (userInfo.length % 2 != 0) {
                Logger.warn(TAG, "setUserInfo(String...). Invalid args. It needs even number of args.");
                return;
            }
            HashMap map = new HashMap();
            for (int i = 0; i < userInfo.length; i += 2) {
                map.put(userInfo[i], userInfo[i + 1]);
            }
            ElbeLorCore.setUserInfo(map);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 현재 설정되어 있는 유저 정보를 반환합니다.
     *
     * @return UserInformation 현재 설정되어 있는 유저 정보
     */
    public static HashMap getUserInfo() {
        try {
            return ElbeLorCore.getUserInfo();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // Returns null if reading the user info fails.
        return null;
    }

    /**
     * 인터스티셜 광고의 최소 간격을 설정합니다.
     *
     * @param interval 최소 간격
     */
    public static void setInterstitialMinimumInterval(long interval) {
        // Stored without any check. Its unit is whatever the core uses.
        ElbeLorCore.interstitialMinimumInterval = interval;
    }

    /**
     * client ID(셋업 시 부여받은 valuepotionclientid)를 반환합니다.
     */
    public static String getClientId() {
        return ElbeLorCore.getClientId();
    }

    /**
     * secret 키(셋업 시 부여받은 secretkey)를 반환합니다.
     */
    public static String getSecretKey() {
        return ElbeLorCore.getSecretKey();
    }

    public static void setSecretKey(Context context, String secretKey) {
        try {
            ElbeLorCore.setSecretKey(secretKey);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static void setClientId(Context context, String elbelorClientId) {
        try {
            ElbeLorCore.setClientId(elbelorClientId);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * At most one of the listener and listenerRef fields is set, and setListener decides which.
     */
    private ElbeLor.ElbeLorListener listener;
    private WeakReference listenerRef;

    private VideoAdListener videoAdListener;
    private WeakReference videoAdListenerRef;

    /**
     * ElbeLor SDK의 콜백을 받는 리스너를 반환합니다.
     */
    public ElbeLor.ElbeLorListener getListener() {
        // The strong reference wins. The weak one returns null once its Activity has been
        // garbage-collected.
        if (listener != null) {
            return listener;
        } else if (listenerRef != null) {
            return (ElbeLor.ElbeLorListener) listenerRef.get();
        } else {
            return null;
        }
    }

    /**
     * ElbeLor SDK의 콜백을 받는 리스너를 설정합니다.<br/>
     * Activity는 약한 참조로 보관합니다.
     *
     * @param listener
     */
    public void setListener(ElbeLor.ElbeLorListener listener) {
        // nulling to prevent false reference
        this.listener = null;
        this.listenerRef = null;


        // An Activity is held weakly so the process-wide singleton doesn't keep a finished screen
        // alive. Other listeners are held strongly, because they may have no other reference and
        // would otherwise be collected.
        if (listener instanceof Activity) {
            this.listenerRef = new WeakReference(listener);
        } else {
            this.listener = listener;
        }
    }

    /**
     * ElbeLor video ad 콜백을 받는 리스너를 설정합니다.<br/>
     * Activity는 약한 참조로 보관합니다.
     */
    public void setVideoAdListener(VideoAdListener listener) {
        // nulling to prevent false reference
        this.videoAdListener = null;
        this.videoAdListenerRef = null;

        // Same rule as setListener: an Activity is held weakly and anything else strongly.
        if (listener instanceof Activity) {
            this.videoAdListenerRef = new WeakReference(listener);
        } else {
            this.videoAdListener = listener;
        }
    }

    /**
     * ElbeLor video ad 콜백을 받는 리스너를 반환합니다.
     */
    public VideoAdListener getVideoAdListener() {
        if (videoAdListener != null) {
            return videoAdListener;
        } else if (videoAdListenerRef != null) {
            return (VideoAdListener) videoAdListenerRef.get();
        } else {
            return null;
        }
    }

    private VideoActivityOpeningHandler videoOpeningHandler;
    private WeakReference<VideoActivityOpeningHandler> videoOpeningHandlerRef;

    /**
     * Same strong/weak rule as setListener.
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

    private VideoActivityClosingHandler videoClosingHandler;
    private WeakReference<VideoActivityClosingHandler> videoClosingHandlerRef;

    /**
     * Same strong/weak rule as setListener.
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

    private int videoLayout = 4369;

    public void setVideoPlayerLayout(int layout) {
        videoLayout = layout;
    }

    public int getVideoPlayerLayout() {
        return videoLayout;
    }

    private ElbeLor.BeforeOnReadyHandler beforeOnReadyHandler;

    /**
     * onReady 이전에 특정 동작을 하기 위해 처리하여야 하는 Handler 를 설정합니다.
     *
     * @param beforeOnReadyHandler
     * @see ElbeLor.BeforeOnReadyHandler
     */
    public void setBeforeOnReadyHandler(ElbeLor.BeforeOnReadyHandler beforeOnReadyHandler) {
        this.beforeOnReadyHandler = beforeOnReadyHandler;
    }

    /**
     * onReady 이전에 특정 동작을 하기 위해 처리하여야 하는 Handler 를 가져옵니다.
     *
     * @return beforeOnReadyHandler
     * @see ElbeLor.BeforeOnReadyHandler
     */
    protected ElbeLor.BeforeOnReadyHandler getBeforeOnReadyHandler() {
        return beforeOnReadyHandler;
    }

    private ElbeLor.EndingInterstitialHandler endingInterstitialHandler;

    protected ElbeLor.EndingInterstitialHandler getEndingInterstitialHandler() {
        return endingInterstitialHandler;
    }

    /**
     * 엔딩 인터스티셜 처리를 위한 핸들러를 설정합니다.
     *
     * @param endingInterstitialHandler
     * @see ElbeLor.EndingInterstitialHandler
     */
    public void setEndingInterstitialHandler(ElbeLor.EndingInterstitialHandler endingInterstitialHandler) {
        this.endingInterstitialHandler = endingInterstitialHandler;
    }

    private ElbeLor.CustomActionHandler customActionHandler;

    public ElbeLor.CustomActionHandler getCustomActionHandler() {
        return customActionHandler;
    }

    /**
     * Only onBackPressed installs a handler, and each call replaces the previous one.
     */
    private void setCustomActionHandler(ElbeLor.CustomActionHandler customActionHandler) {
        this.customActionHandler = customActionHandler;
    }

    /**
     * ElbeLor 싱글톤 인스턴스를 가져옵니다.
     */
    public static ElbeLor getInstance() {
        if (gInstance == null) {
            synchronized (ElbeLor.class) {
                gInstance = new ElbeLor();
            }
        }
        return gInstance;
    }

    public ElbeLor() {
        super();
        core = new ElbeLorCore();
    }

    /**
     * 밸류포션 SDK 초기화를 위해 반드시 호출해야 합니다.<br/>
     *
     * @param activity                메인 액티비티를 넣어주세요.
     * @param vpClientId              플랫폼 가입시 부여받은 Client ID
     * @param vpSecretKey             플랫폼 가입시 부여받은 Secret Key
     * @return 밸류포션 퍼블릭 Api({@link ElbeLor})
     */
    public static ElbeLor init(Activity activity, String vpClientId, String vpSecretKey) {
        // Returns null only if getInstance itself throws. If core init fails, the instance is
        // still returned.
        ElbeLor instance = null;
        try {
            instance = ElbeLor.getInstance();
            instance.getCore().init(activity, vpClientId, vpSecretKey);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return instance;
    }

    public void cacheEndingInterstitial(Activity activity) {
        // Uses the same placement name that onBackPressed opens.
        cacheInterstitial(activity, VP_ENDING_INTERSTITIAL);
    }

    /**
     * 백버튼을 설정합니다.<br/>
     * 뷰 포션 광고(앱 종료 인터스티셜) 보여주고, 가장 마지막에는 finish()를 해주도록 되어있습니다.
     *
     * @param activity 앱 종료를 위한 백버튼을 눌렀을 때 finish()을 동작시킬 액티비티를 입력합니다.
     */
    public void onBackPressed(final Activity activity) {
        // Installs the handler that reacts to the "app_close" action, then requests the ending
        // interstitial.
        setCustomActionHandler(new ElbeLor.CustomActionHandler() {
            @Override
            public void customAction(String actionName, HashMap actionParams) {
                if (VPInterstitialActivity.INTERSTITIAL_CUSTOM_ACTION.equals(actionName)) {
                    int customerSetDelay = 0;
                    // "ending_delay" is read as whole milliseconds. For example, "1500" finishes
                    // the activity 1500 ms later, while a missing value or a value like "1.5"
                    // finishes it with no delay.
                    if (actionParams.containsKey(VPInterstitialActivity.INTERSTITIAL_CUSTOM_ACTION_PARAM_ENDING_DELAY)) {
                        try {
                            customerSetDelay = Integer.parseInt((String) actionParams.get(VPInterstitialActivity.INTERSTITIAL_CUSTOM_ACTION_PARAM_ENDING_DELAY));
                        } catch (Exception e) {
                            // 정수가 아니면 지연 없이 종료합니다.
                        }
                    }
                    boolean customized = false;
                    ElbeLor.EndingInterstitialHandler endingInterstitialHandler = getEndingInterstitialHandler();
                    // If appClose() returns true, the app handles closing itself and the SDK does
                    // not finish the activity.
                    if (endingInterstitialHandler != null) {
                        customized = endingInterstitialHandler.appClose();
                    }
                    // new Handler() binds to the Looper of the thread running customAction, so
                    // that thread must have one.
                    if (!customized) (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();

                        }
                    }, customerSetDelay);
                }
            }
        });
        // The handler is installed before the ad is requested, so an "app_close" coming from this
        // ad finds it.
        setInterstitialPlacement(activity, VP_ENDING_INTERSTITIAL);
    }

    /**
     * 교차 프로모션 광고를 "백그라운드에서" 요청합니다.
     *
     * @param activity
     * @param placement
     */
    public void setInterstitialPlacement(Activity activity, String placement) {
        getCore().openInterstitial(activity, placement);
    }

    /**
     * ElbeLor interstitial 을 "default" placement 로 요청합니다.
     *
     * @param activity
     * @deprecated
     */
    @Deprecated
    public void openInterstitial(Activity activity) {
        getCore().openInterstitial(activity, "default");
    }

    /**
     * ElbeLor interstitial 을 지정한 placement 로 요청합니다.
     *
     * @param activity
     * @param placement
     * @deprecated
     */
    @Deprecated
    public void openInterstitial(Activity activity, String placement) {
        getCore().openInterstitial(activity, placement);
    }

    /**
     * ElbeLor 의 interstitial 광고 캐싱을 요청합니다.
     *
     * @deprecated
     */
    @Deprecated
    public void cacheInterstitial(Activity activity, String placement) {
        getCore().cacheInterstitial(activity, placement);
    }

    /**
     * ElbeLor 의 interstitial 광고가 캐싱되어 있는지 확인합니다.
     *
     * @deprecated
     */
    @Deprecated
    public boolean hasCachedInterstitial(String placement) {
        try {
            return getCore().hasCachedInterstitial(placement);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    public void cancelAllInterstitials() {
        AdManager.requestToCancelAllInterstitials();
    }

    /**
     * 세션과 무관하게 순수 이벤트 데이터만 트래킹 하고 싶을때 사용합니다.
     *
     * @param value 사용자가 데이터를 구분할 수 있는 구분자 명칭을 부여할 수 있습니다.
     */
    public void trackEvent(String value) {
        // Only the action is set. Category, property and value are sent as null.
        getCore().trackEvent(null, value, null, (String) null);
    }

    /**
     * 세션과 무관하게 순수 이벤트 데이터만 트래킹 하고 싶을때 사용합니다.
     *
     * @param key   사용자가 데이터를 구분할 수 있는 구분자 명칭을 부여할 수 있습니다.
     * @param value 사용자 데이터를 트래킹합니다.
     * @deprecated
     */
    @Deprecated
    public void trackEvent(String key, String value) {
        getCore().trackEvent(null, key, null, value);
    }

    /**
     * 세션과 무관하게 순수 이벤트 데이터만 트래킹 하고 싶을때 사용합니다.
     * <pre>
     * {@code
     * trackEvent("rarity_grade", 2.00);
     * }
     * </pre>
     *
     * @param key   사용자가 데이터를 구분할 수 있는 구분자 명칭을 부여할 수 있습니다.
     * @param value 사용자 데이터를 트래킹합니다.
     */
    public void trackEvent(String key, double value) {
        getCore().trackEvent(null, key, null, String.valueOf(value));
    }

    public void trackEvent(String key, int value) {
        // The int is widened to double first, so 2 is sent as "2.0", the same as the double
        // overload.
        getCore().trackEvent(null, key, null, String.valueOf((double) value));
    }

    public void trackEvent(String key, float value) {
        // The float is widened to double first, so 0.1f is sent as "0.10000000149011612".
        getCore().trackEvent(null, key, null, String.valueOf((double) value));
    }


    /**
     * 세션과 무관하게 순수 이벤트 데이터만 트래킹 하고 싶을때 사용합니다.
     *
     * @param key        사용자가 데이터를 구분할 수 있는 구분자 명칭을 부여할 수 있습니다.
     * @param properties 사용자 데이터를 트래킹합니다.
     * @deprecated
     */
    @Deprecated
    public void trackEvent(String key, Map properties) {
        getCore().trackEvent(key, properties);
    }


    /**
     * 세션과 무관하게 순수 이벤트 데이터만 트래킹 하고 싶을때 사용합니다.
     * <pre>
     * {@code
     * trackEvent("EventCategory", "rarity_grade", "A급 몬스터 카드", 2.00);
     * }
     * </pre>
     *
     * @param eventCategory  이벤트 분류 명칭을 부여할 수 있습니다.
     * @param eventAction    이벤트 동작 명칭을 부여할 수 있습니다.
     * @param eventProperty  이벤트 속성 명칭을 부여할 수 있습니다.
     * @param eventNumerical 이벤트의 수치 값입니다.
     */
    public void trackEvent(String eventCategory, String eventAction, String eventProperty, double eventNumerical) {
        getCore().trackEvent(eventCategory, eventAction, eventProperty, String.valueOf(eventNumerical));
    }

    public void trackEvent(String eventCategory, String eventAction, String eventProperty, float eventNumerical) {
        // The float is converted directly, so 0.1f is sent as "0.1".
        getCore().trackEvent(eventCategory, eventAction, eventProperty, String.valueOf(eventNumerical));
    }

    public void trackEvent(String eventCategory, String eventAction, String eventProperty, int eventNumerical) {
        // No widening here, so 2 is sent as "2", unlike trackEvent(String, int).
        getCore().trackEvent(eventCategory, eventAction, eventProperty, String.valueOf(eventNumerical));
    }

    /**
     * 사용자의 화폐 거래를 트래킹 합니다.<br/>
     * <pre>
     * {@code
     * trackPurchaseEvent("아이템구매", 999.00, "KRW");
     * }
     * </pre>
     *
     * @param trackName 구분자 명칭을 부여할 수 있습니다.
     * @param price     가격 정보를 입력하세요!
     * @param currency  통화 코드를 입력합니다.
     */
    @Deprecated
    public void trackPurchaseEvent(String trackName, double price, String currency) {
        getCore().trackPurchaseEvent(null, trackName, null, price, currency, null, null, null, null);
    }

    /**
     * 사용자의 화폐 거래를 트래킹 합니다.<br/>
     * <pre>
     * {@code
     * trackPurchaseEvent("아이템구매", 999.00, "KRW", "qwe1234");
     * }
     * </pre>
     *
     * @param trackName 구분자명을 부여할 수 있습니다.
     * @param price     가격 정보를 입력하세요!
     * @param currency  통화 코드를 입력합니다.
     * @param orderNo   주문번호를 문자열로 입력합니다.
     */
    @Deprecated
    public void trackPurchaseEvent(String trackName, double price, String currency, String orderNo) {
        getCore().trackPurchaseEvent(null, trackName, null, price, currency, orderNo, null, null, null);
    }

    /**
     * 사용자의 화폐 거래를 트래킹 합니다.<br/>
     * <pre>
     * {@code
     * VPPurchase vpPurchase = new VPPurchase(Receipt, PurchaseData, Signature, ProductId, CampaignId, ContentId, UserPrice);
     * trackPurchaseEvent("아이템구매", 999.00, "KRW", vpPurchase);
     * }
     * </pre>
     *
     * @param trackName   구분자 명칭을 부여할 수 있습니다.
     * @param price       Price for the receipt.
     * @param currency    A currency type for price.
     * @param vpPurchase  Purchase information to track ElbeLor campaign purchase conversion.
     */
    @Deprecated
    public void trackPurchaseEvent(String trackName, double price, String currency, VPPurchase vpPurchase) {
        // vpPurchase must not be null, because its getters are called directly. The order number
        // is sent as null.
        getCore().trackPurchaseEvent(null, trackName, null, price, currency, null, vpPurchase.getProductId(), vpPurchase.getCampaignId(), vpPurchase.getContentId());
    }

    /**
     * 사용자의 화폐 거래를 트래킹 합니다.<br/>
     * <pre>
     * {@code
     * VPPurchase vpPurchase = new VPPurchase(Receipt, PurchaseData, Signature, ProductId, CampaignId, ContentId, UserPrice);
     * trackPurchaseEvent("아이템구매", 999.00, "KRW", "qwe1234", vpPurchase);
     * }
     * </pre>
     *
     * @param trackName   구분자 명칭을 부여할 수 있습니다.
     * @param price       Price for the receipt.
     * @param currency    A currency type for price.
     * @param orderNo     Order id for the receipt.
     * @param vpPurchase  Purchase information to track ElbeLor campaign purchase conversion.
     */
    @Deprecated
    public void trackPurchaseEvent(String trackName, double price, String currency, String orderNo, VPPurchase vpPurchase) {
        getCore().trackPurchaseEvent(null, trackName, null, price, currency, orderNo, vpPurchase.getProductId(), vpPurchase.getCampaignId(), vpPurchase.getContentId());
    }

    /**
     * 사용자의 화폐 거래를 트래킹 합니다.<br/>
     * <pre>
     * {@code
     * trackPurchaseEvent("아이템구매", 999.00, "KRW", "qwe1234", "rarity_speciality");
     * }
     * </pre>
     *
     * @param trackName  구분자명을 부여할 수 있습니다.
     * @param price      가격 정보를 입력하세요!
     * @param currency   통화 코드를 입력합니다.
     * @param orderNo    주문번호를 문자열로 입력합니다.
     * @param productId  상품 구분 키값 명칭을 문자열로 입력합니다.
     */
    public void trackPurchaseEvent(String trackName, double price, String currency, String orderNo, String productId) {
        getCore().trackPurchaseEvent(null, trackName, null, price, currency, orderNo, productId, null, null);
    }

    /**
     * 사용자의 화폐 거래를 트래킹 합니다.<br/>
     * <pre>
     * {@code
     * trackPurchaseEvent("아이템구매", 999.00, "KRW", "qwe1234", "rarity_speciality","ace_card", "epic");
     * }
     * </pre>
     *
     * @param trackName  구분자명을 부여할 수 있습니다.
     * @param price      가격 정보를 입력하세요!
     * @param currency   통화 코드를 입력합니다.
     * @param orderNo    주문번호를 문자열로 입력합니다.
     * @param productId  상품 구분 키값 명칭을 문자열로 입력합니다.
     * @param campaignId 사용자가 데이터를 구분할 수 있는 구분자 명칭을 부여할 수 있습니다.
     * @param contentId  사용자가 데이터를 구분할 수 있는 구분자 명칭을 부여할 수 있습니다.
     */
    public void trackPurchaseEvent(String trackName, double price, String currency, String orderNo, String productId, String campaignId, String contentId) {
        getCore().trackPurchaseEvent(null, trackName, null, price, currency, orderNo, productId, campaignId, contentId);
    }

    /**
     * Full form. Every other trackPurchaseEvent overload fills the fields it lacks with null.
     */
    public void trackPurchaseEvent(String eventCategory, String trackName, String eventProperty, double price, String currency, String orderNo, String productId, String campaignId, String contentId) {
        getCore().trackPurchaseEvent(eventCategory, trackName, eventProperty, price, currency, orderNo, productId, campaignId, contentId);
    }

    /**
     * 세션을 시작합니다.<br/>
     *
     * @param activity
     * @see {@link ElbeLor.onStart(Activity)} API
     */
    protected void startSession(Activity activity) {
        getCore().startSession();
    }

    /**
     * 세션을 종료합니다.<br/>
     *
     * @see {@link ElbeLor.onStop(Activity)} API
     */
    protected void stopSession() {
        getCore().stopSession();
    }

    /**
     * 액티비티의 onNewIntent 시점에 호출합니다.<br/>
     * 현재는 로그만 남깁니다.
     *
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Logger.checkPoint(TAG, "onNewIntent");
    }


    /**
     * 레이아웃이 onActivityResult를 사용시 호출합니다.<br/>
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     * @return always false
     * @deprecated This is not working now.
     */
    @Deprecated
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * 레이아웃이 시작되는 시점에 호출합니다.
     * <pre>
     * {@code
     * protected void onStart() {
     *     super.onStart();
     *     ElbeLor.getInstance().onStart(this);
     * }
     * }
     * </pre>
     *
     * @param activity
     */
    public void onStart(final Activity activity) {

        Logger.checkPoint(TAG, "onStart from Activity");

        // Counts started activities right away. onStop decrements it just as quickly, so it tracks
        // what is visible now.
        activityCount++;

        getCore().registerPushOpenSender(activity);

        // Runs on every onStart, not only when a session starts, so a push that brings an
        // already-running app forward is still handled.
        getCore().handlePushOpenIfExists(activity);

        // This is incremented at once but decremented only after the onStop delay. When switching
        // from activity A to B, B's onStart raises it to 2 before A's delayed stop lowers it to 1,
        // so the session is neither stopped nor restarted.
        sessionCount++;

        // A session starts only when the count goes from 0 to 1.
        boolean doOnStart = sessionCount == 1;

        if (doOnStart) {
            Logger.verbose(TAG, "do onStart");
            startSession(activity);
        }

        // Thanks to short-circuiting, the core is asked about session-start ads only when a
        // session actually starts.
        if (doOnStart && getCore().showAdsAtSessionStart(activity)) {
            setInterstitialPlacement(activity, "vp_session_start");
        }
    }

    /**
     * 레이아웃이 더 이상 보이지 않게되는 시점에 호출합니다.<br/>
     * 설정된 지연 시간 안에 다시 onStart가 호출되면 하나의 세션으로 이어집니다.
     * <pre>
     * {@code
     * protected void onStop() {
     *     super.onStop();
     *     ElbeLor.getInstance().onStop(this);
     * }
     * }
     * </pre>
     *
     * @param activity
     */
    public void onStop(final Activity activity) {

        Logger.checkPoint(TAG, "onStop from Activity " + sessionCount);

        activityCount--;

        // The session-stop ad is requested only when the last started activity stops and it is not
        // the SDK's own interstitial screen. Closing an interstitial therefore never requests
        // another one.
        if (activityCount == 0 && getCore().showAdsAtSessionStop(activity) && !isInterstitialActivity(activity)) {
            setInterstitialPlacement(activity, "vp_session_stop");
        }

        /* do session stop after the configured delay. */
        Handler handler = new Handler();
        // The delay is in milliseconds and comes from the config. If that fails, it falls back to
        // 3000.
        int delay = getOnStopDelay();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs after the delay. An onStart in the meantime has already raised the
                    // count, so this decrement leaves it above 0 and the session continues.
                    sessionCount--;
                    boolean doOnStop = sessionCount == 0;
                    if (doOnStop) {
                        Logger.checkPoint(TAG, "do stop session");
                        // Push-open sending is unregistered only when the session actually ends.
                        getCore().unregisterPushOpenSender(activity);
                        stopSession();
                    } else {
                        Logger.checkPoint(TAG, "do keep session");
                    }
                    sessionCheckTimer = null;
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }, delay);
    }

    private boolean isInterstitialActivity(Activity activity) {
        if (activity == null) return false;
        if (activity instanceof VPInterstitialActivity || activity instanceof VPNativeInterstitialActivity) {
            return true;
        }
        return false;
    }

    private int getOnStopDelay() {
        try {
            return getCore().getConfig().getOnStopDelay();
        } catch (Exception e) {
            // ignore
        }
        // Fallback used when the config lookup throws: 3000 ms, so a session survives 3 seconds
        // with no visible activity.
        return SdkConstants.ON_STOP_DELAY;
    }

    /**
     * 세션을 즉시 종료합니다.<br/>
     *
     * @see {@link ElbeLor.onStop(Activity)} API
     */
    public void stopSessionNow() {
        // Stops the core session at once without touching sessionCount or any delayed onStop work
        // already posted.
        stopSession();
    }


    /**
     * Allow to receive push message for this device.
     *
     * @param registrationId
     */
    public void registerPushToken(String registrationId) {
        getCore().registerPushToken(registrationId);
    }

    /**
     * Disallow to receive push message for this device.
     */
    public void unregisterPushToken() {
        getCore().unregisterPushToken();
    }

    /**
     * push message를 팝업 또는 statusbar notification으로 표시합니다.
     *
     * @param context
     * @param notificationId
     * @param title
     * @param message
     * @param popupPlease true이면 "Popup_Normal", 아니면 "Notification" 형태로 표시합니다.
     */
    public static void showNotification(Context context, int notificationId, String title, String message, final boolean popupPlease) {
        // The default style is "Notification". popupPlease switches it to "Popup_Normal".
        String pushType = PushModel.TYPE_NOTIFICATION;
        try {

            if (popupPlease) {
                pushType = PushModel.TYPE_POPUP;
            }
            PushHelper.showNotification(context, notificationId, title, message, pushType);

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * android SDK에서 사용하는 gcm sender id를 설정합니다.
     *
     * @param context
     * @param senderId GCM sender id
     */
    public static void initGCM(final Context context, final String senderId) {
        // Registration runs as a core task, not on the calling thread, and errors stay inside
        // SafeRunnable.
        getInstance().getCore().addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                PushManager.initGCM(context, senderId);
            }
        });
    }

    /**
     * 알림의 LED 색상과 점멸 시간을 설정합니다.
     *
     * @param context
     * @param color
     * @param onMinMs
     * @param offMaxMs
     */
    public static void setNotificationLights(Context context, int color, int onMinMs, int offMaxMs) {
        try {
            SdkPreferences.setLed(context, color, onMinMs, offMaxMs);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 알림 LED 설정을 모두 0으로 되돌립니다.
     *
     * @param context
     */
    public static void useDefaultNotificationLights(Context context) {
        try {
            // All zeros is the stored value that stands for the default lights.
            SdkPreferences.setLed(context, 0, 0, 0);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 진동 패턴을 직접 지정해야 할 경우 사용합니다.<br/>
     * (디바이스에 따라 지정한 패턴이 정확히 반영되지 않을 수 있음)
     *
     * @param context
     * @param vibrate long[] pattern
     */
    public static void setNotificationVibrate(Context context, long[] vibrate) {
        try {
            SdkPreferences.setVibrateSeq(context, vibrate);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 지정한 진동 패턴을 지워 기본 진동을 사용하게 합니다.
     *
     * @param context
     */
    public static void useDefaultNotificationVibrate(Context context) {
        try {
            // Storing null clears the custom pattern.
            SdkPreferences.setVibrateSeq(context, (long[]) null);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public static boolean treatPushMessage(Context context, Bundle bundle) {
        return PushHelper.treatPushMessage(context, bundle);
    }

    /**
     * 대기 중인 push open 정보가 있으면 처리하기 위해 직접 호출합니다.
     *
     * @param context
     */
    public void handlePushOpenIfExists(Context context) {
        getCore().handlePushOpenIfExists(context);
    }

    @Override
    protected void finalize() throws Throwable {
        Logger.info(TAG, "ElbeLor Destroyed");
        super.finalize();
    }

    public void requestAd(AdRequestOptions options) {
        getCore().requestAd(options);
    }

    /**
     * Placement shared by cacheEndingInterstitial and onBackPressed.
     */
    public static final String VP_ENDING_INTERSTITIAL = "vp_ending_interstitial";

    /*
     * Offerwall API
     */
    OfferWall offerwallWrapper;

    public void initOfferwall(final Context context, final String userId) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                // The wrapper is created on first use and then initialized with this user ID.
                prepareOfferwallWrapper(context);
                offerwallWrapper.initialize(context, userId);
            }
        });
    }

    final void prepareOfferwallWrapper(Context context) {
        if (offerwallWrapper == null) {
            // The client ID is read only when the wrapper is created, so a later setClientId does
            // not reach an existing wrapper.
            offerwallWrapper = new OfferWall(context, ElbeLorCore.getClientId());
        }
    }

    public void openOfferwall(final Context context) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                // Opening never creates the wrapper. initOfferwall, appExecute, joinComplete or
                // missionComplete must run first, otherwise this only logs.
                if (offerwallWrapper == null) {
                    Logger.checkPoint(TAG, "You CANNOT use offerwall now.");
                    Logger.checkPoint(TAG, "You must initialize it first.");
                    Logger.checkPoint(TAG, "Call ElbeLor.getInstance().initOfferwall(...).");
                    return;
                } else {
                    offerwallWrapper.showOfferwall(context);
                }
            }
        });
    }

    /**
     * The innoclick offerwall, reached through VPOfferwallWrapper.
     */
    private VPOfferwallWrapper innovalueOfferwall;

    /**
     * The wrapper is built before the task is queued. If its construction throws, it stays null
     * and the task reports failedToInit.
     */
    public void initOfferwall(final Context context, final String userId, final OfferwallInitListener listener) {
        prepareInnovalueOfferwall(context);

        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (innovalueOfferwall == null) {
                    Logger.checkPoint(TAG, "You CANNOT use offerwall now.");
                    if (listener != null) {
                        listener.failedToInit();
                    }
                    return;
                }
                innovalueOfferwall.init(context, userId, ElbeLorCore.getClientId(), listener);
            }
        });
    }

    /**
     * Builds the wrapper once; a construction failure is reported and leaves the field null.
     */
    private void prepareInnovalueOfferwall(Context context) {
        if (innovalueOfferwall == null) {
            try {
                innovalueOfferwall = new VPOfferwallWrapper(context);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * This does not create the wrapper, so initOfferwall(Context, String, OfferwallInitListener)
     * must have run first; otherwise only a log is written.
     */
    public void openOfferwall(final Context context, final OnOfferwallClosedListener offerwallClosedListener) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (innovalueOfferwall == null) {
                    Logger.checkPoint(TAG, "You CANNOT use offerwall now.");
                    Logger.checkPoint(TAG, "Call ElbeLor.getInstance().initOfferwall(context, userId, listener).");
                    return;
                }
                innovalueOfferwall.open(context, offerwallClosedListener);
            }
        });
    }

    public interface OfferwallInitListener {
        public void inited();

        public void failedToInit();
    }

    public void usePoint(final Context context, final int point, final UsePointListener usePointListener) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                // With a null listener nothing happens and no points are used.
                if (usePointListener == null) return;

                // Without this offerwall the points go to the innoclick offerwall if that one was
                // initialized; without either, the listener is told the points could not be used.
                if (offerwallWrapper == null && innovalueOfferwall != null) {
                    innovalueOfferwall.usePoint(context, point, usePointListener);
                } else if (offerwallWrapper == null) {
                    usePointListener.failedToUse("");
                } else {
                    offerwallWrapper.usePoints(context, point, usePointListener);
                }
            }
        });
    }

    public void getPoint(final Context context, final GetPointListener getPointListener) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (getPointListener == null) return;

                // Without this offerwall the innoclick one answers if it was initialized; without
                // either, the listener gets failedToGet instead of the SDK creating one.
                if (offerwallWrapper == null && innovalueOfferwall != null) {
                    innovalueOfferwall.getPoint(context, getPointListener);
                } else if (offerwallWrapper == null) {
                    getPointListener.failedToGet("");
                } else {
                    offerwallWrapper.getPoints(context, getPointListener);
                }
            }
        });
    }

    public void appExecute(final Context context) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                // The innoclick offerwall takes it when it is the one initialized; otherwise, unlike
                // openOfferwall, this path creates the wrapper when it is missing.
                if (offerwallWrapper == null && innovalueOfferwall != null) {
                    innovalueOfferwall.appExecute(context, ElbeLorCore.getClientId());
                    return;
                }
                prepareOfferwallWrapper(context);
                offerwallWrapper.appExecute(context);
            }
        });
    }

    public void joinComplete(final Context context) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (offerwallWrapper == null && innovalueOfferwall != null) {
                    innovalueOfferwall.joinComplete(context, ElbeLorCore.getClientId());
                    return;
                }
                prepareOfferwallWrapper(context);
                offerwallWrapper.joinComplete(context);
            }
        });
    }

    public void missionComplete(final Context context) {
        getCore().addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if (offerwallWrapper == null && innovalueOfferwall != null) {
                    innovalueOfferwall.missionComplete(context, ElbeLorCore.getClientId());
                    return;
                }
                prepareOfferwallWrapper(context);
                offerwallWrapper.missionComplete(context);
            }
        });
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
     * Subclasses decide in beforeOnReady whether the interstitial opens, by calling
     * continueOpeningInterstitial or cancelOpeningInterstitial.
     */
    public static abstract class BeforeOnReadyHandler {

    	public abstract void beforeOnReady(Activity activity, String featureName);

    	private Runnable continueCallback = null;
    	/**
    	 * Does nothing until the SDK has installed a continue callback.
    	 */
    	public void continueOpeningInterstitial() {
    		if (continueCallback != null) continueCallback.run();
    		readyToInvoke = true;

    		if (allowInvokingAfterOpening()) {
    			continueInvokingInterstitial();
    		}
    	}

    	private Runnable invokeCallback = null;
    	private boolean readyToInvoke = false;
    	/**
    	 * Runs the invoke callback at most once per continueOpeningInterstitial, because
    	 * readyToInvoke is cleared after it. Calls made before continuing do nothing.
    	 */
    	public void continueInvokingInterstitial() {
    		if (readyToInvoke) {
    			if (invokeCallback != null) invokeCallback.run();
    			readyToInvoke = false;
    		}
    	}

    	/**
    	 * Override to return false to hold the invoke step. The app must then call
    	 * continueInvokingInterstitial itself.
    	 */
    	public boolean allowInvokingAfterOpening() {
    		return true;
    	}

    	private Runnable cancelCallback = null;
    	/**
    	 * Does nothing until the SDK has installed a cancel callback.
    	 */
    	public void cancelOpeningInterstitial() {
    		if (cancelCallback != null) cancelCallback.run();
    	}

    	protected void setContinueInvokeCallback(Runnable continueCallback, Runnable invokeCallback) {
    		this.continueCallback = continueCallback;
    		this.invokeCallback = invokeCallback;
    	}

    	protected void setCancelCallback(Runnable cancelCallback) {
    		this.cancelCallback = cancelCallback;
    	}
    }

    /**
     * The handler installed by onBackPressed reads "app_close" and an optional "ending_delay" from the
     * map.
     */
    public static abstract class CustomActionHandler {

    	public abstract void customAction(String actionName, HashMap userProperties);

    }

    /**
     * Held weakly when it is an Activity, so getListener may return null after that Activity is
     * collected.
     */
    public interface ElbeLorListener {

    	public void onRequestedReward(ElbeLor ElbeLor, String featureName,
    			ArrayList<VPReward> rewards);

    	public void onRequestedOpen(ElbeLor ElbeLor, String featureName,
    			String appId);

    	public void onRequestedPurchase(ElbeLor ElbeLor,
    			String featureName, VPPurchase purchaseInfo);

    	@Deprecated
    	public void onCompleteConversion(ElbeLor ElbeLor, String featureName);

    	// cache op.
    	public void onCachedInterstitial(ElbeLor ElbeLor, String featureName);

    	public void onFailedToCacheInterstitial(ElbeLor ElbeLor,
    			String featureName, String reason);

    	// open op.
    	public void onReadyToOpenInterstitial(ElbeLor ElbeLor,
    			String featureName);

    	public void onFailedToOpenInterstitial(ElbeLor ElbeLor,
    			String featureName, String reason);

    	void onClosedInterstitial(ElbeLor ElbeLor, String placement);

    }

    /**
     * Used by onBackPressed. When appClose returns true, the SDK leaves finishing the activity to the
     * app.
     */
    public interface EndingInterstitialHandler {

    	/**
    	 * For using custom ending interstitial when you enabled ending interstitial features, 
    	 * should return true.
    	 */
    	public boolean appClose();

    	/**
    	 * when 'ad_not_found' has been occurred, you can do something to make user can have
    	 * a chance to see advertisement banner. For example, show banner or image.
    	 * 
    	 * @return true if you did it.
    	 */
    	public boolean adNotFound();

    	public void onOpened();

    	public void onClosed();

    	public void onBackPressed();

    }
}
