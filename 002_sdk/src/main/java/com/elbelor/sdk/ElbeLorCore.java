/*
 * Central engine of the SDK. Nearly all public work is wrapped in a SafeRunnable and queued on a
 * TaskScheduler, which is paused at construction and resumed only after a background init thread
 * has stored the client ID and secret key, so calls made before init still run afterwards and in
 * order. initApplication sets up the application context and shared singletons, and initTrackings
 * then sends the ad-server health check, the install or update event and the install referrer.
 * Sessions are reference-counted through queued start and stop tasks, and the first start brings
 * up the session and the ping timer. Interstitial and ad tasks wait on the health-check latch
 * before choosing an adapter, and push setup scans the manifest's services to decide which token
 * registration to start.
 */
package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.elbelor.sdk.ad.AdFlowController;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AssetHelper;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.ad.adapter.PassbackController;
import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.event.CustomTrackingModel;
import com.elbelor.sdk.push.FcmInstanceIDService;
import com.elbelor.sdk.push.FcmMessagingService;
import com.elbelor.sdk.push.GcmMessagingService;
import com.elbelor.sdk.push.GcmRegistrationIntentService;
import com.elbelor.sdk.push.PushBroadcastReceiver;
import com.elbelor.sdk.push.PushHelper;
import com.elbelor.sdk.request.CampaignRequest;
import com.elbelor.sdk.request.CustomEventRequest;
import com.elbelor.sdk.request.InstallReferrerRequest;
import com.elbelor.sdk.request.InstallRequest;
import com.elbelor.sdk.request.PingRequest;
import com.elbelor.sdk.request.PurchaseEventRequest;
import com.elbelor.sdk.request.UpdateRequest;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.NetworkInfo;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.IResponseListener;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.Response;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ElbeLorCore {
    private static final String TAG = "ElbeLorCore";

    /**
     * Returns whatever PreferenceHelper has stored; startTrackings treats a null value as "not
     * received yet".
     */
    public String getInstallReferrer() {
        return PreferenceHelper.getReferrer();
    }

    Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Static, and written only by setClientId/setSecretKey on the init thread; queued tasks read
     * them after the scheduler has been resumed on that same thread.
     */
    private static String secretKey;
    private static String clientId;

    /**
     * The field takes the value that getAndUpdateSecretKey returns, so it need not equal sk; the
     * same pattern applies to setClientId below.
     */
    static void setSecretKey(String sk){
        VPLog.cp(TAG, "setSecretKey");
        secretKey = PreferenceHelper.getAndUpdateSecretKey(sk);
    }
    static void setClientId(String ci){
        VPLog.cp(TAG, "setClientId("+ci+")");
        clientId = PreferenceHelper.getAndUpdateClientId(ci);
    }

    static String getSecretKey() {
        return secretKey;
    }
    static String getClientId() {
        return clientId;
    }

    /**
     * Kept non-null: the initializer and setUserInfo both substitute an empty map when there is
     * nothing to store.
     */
    @NonNull
    private static HashMap<String, String> userInfo = new HashMap<String, String>();

    @NonNull
    protected static HashMap<String, String> getUserInfo() {
        return userInfo;
    }

    protected static void setUserInfo(@Nullable HashMap<String, String> userInfo) {
        ElbeLorCore.userInfo = (userInfo != null) ? userInfo : new HashMap<String, String>();
    }
    private TaskScheduler taskScheduler;

    private Context applicationContext;
    private Config config;
    private PushBroadcastReceiver pushBroadcastReceiver;

    Config getConfig() {
        return config;
    }

    /**
     * Creating the scheduler already paused means every addTask call before initApplication's
     * thread runs is held rather than executed against unset keys or singletons.
     */
    protected ElbeLorCore() {
        taskScheduler = new TaskScheduler();
        taskScheduler.pause(); // init() 전에 들어온 태스크는 init() 후 수행되어야 하므로..
    }

    /**
     * Every tracking, ad and push operation in this class goes through here, so they run one after
     * another in the order they were queued, and only once the scheduler has been resumed.
     */
    public void addTask(SafeRunnable task) {
        taskScheduler.schedule(task);
    }

    /**
     * initialized guards initApplication and trackingInitialized guards initTrackings; the two are
     * kept separate so each step can be called on its own without repeating.
     */
    private boolean initialized = false;  // initialize only once in process even it is called multiple times.
    private boolean trackingInitialized = false;
    /**
     * The order matters: initTrackings uses applicationContext and the singletons that
     * initApplication sets up.
     */
    void init(Context context, final String clientId, final String secretKey) {
        initApplication(context, clientId, secretKey);
        initTrackings();
    }

    /**
     * Static flag for the "vp_ending_interstitial" placement; in this class it is only cleared, by
     * resetEndingInterstitialBlocking.
     */
    static boolean blockAnotherRequestForEndingInterstitial = false;
    /**
     * The flag is set before any work so that a repeated call returns at once. The close-timestamp
     * map is replaced with an empty one, dropping any earlier entries. Members are set up on the
     * caller's thread, but the keys are stored on a new thread, so this method returns before the
     * keys exist; tasks queued in the meantime wait in the paused scheduler.
     */
    void initApplication(Context context, final String clientId, final String secretKey) {
        if(initialized) {
            return;
        }

        initialized = true;
        interstitialCloseTimestamp = new HashMap<String, Long>();
        initializeMembersAndSingletons(context);

        try {
            // Enabling tracking here lets startTrackings proceed when initTrackings calls it,
            // without waiting for an activity lifecycle callback.
            trackingEnabled = true;
        }
        catch(Exception e) {
            VPExceptionHandler.report(e);
        }

        (new Thread(new SafeRunnable() {
            @Override
            public void runInternal() {
                VPLog.cp(TAG, "init");

                setClientId(clientId);
                setSecretKey(secretKey);

                // Missing keys are only logged; the scheduler is resumed anyway, and the ad and
                // push tasks each check for empty keys themselves and return early.
                if(getClientId() == null || getSecretKey() == null) {
                    VPLog.cp(TAG, "INVALID CLIENT_ID(" + getClientId() + "), SECRETKEY(" + getSecretKey() + ")");
                }

                taskScheduler.resume(); // task 시작

                VPLog.v(TAG, "core is initialized from init()");
            }
        })).start();
    }

    /**
     * Runs once. It creates the adapter selector, clears expired blocks and clears cached assets
     * before starting tracking. An ImpressionCacheException from asset clearing is logged and
     * skipped, but any other exception is reported and also skips startTrackings.
     */
    void initTrackings() {

        if(trackingInitialized) {
            return;
        }
        trackingInitialized = true;

        try {
            AdAdapterSelector.initInstance(applicationContext); // for cancelling placement request
            PreferenceHelper.clearExpiredBlock(applicationContext);
            try {
                new AssetHelper(applicationContext).clearAssets();
            } catch (Impression.ImpressionCacheException e) {
                VPLog.v(TAG, "Cache is not supported");
            }

            // Locks the core so that this run cannot overlap the startTrackings run launched from
            // the lifecycle callback's setTrackingEnabled thread, which locks the same monitor.
            synchronized(this) {
                startTrackings();
            }
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * isFirstSessionEver decides whether "install" or "launch" is substituted into the deep-link
     * tracking URL. sessionCount is the number of startSession calls minus stopSession calls, both
     * applied inside queued tasks.
     */
    private boolean isFirstSessionEver;
    private boolean activityLifecycleManaged = false;
    private int sessionCount = 0;
    private boolean trackingEnabled = false;

    /**
     * Does nothing until trackingEnabled is set. The health check is queued first, so tasks queued
     * behind it follow it in the scheduler. Whether an install has been saved selects either the
     * install event or the update check. The referrer path runs only while no referrer has been
     * sent.
     */
    private void startTrackings() {
        if(!trackingEnabled) return;

        sendPingToAdServer();

        VPLog.v(TAG, "try to treat installed");
        if(!PreferenceHelper.hasSavedInstalled()) { // 설치여부를 체크하여 새로 설치된 경우 설치 이벤트를 기록함
            isFirstSessionEver = true;
            trackInstall();
        } else {
            // The update task compares versions itself when it runs, so an unchanged version sends
            // nothing.
            isFirstSessionEver = false;
            VPLog.v(TAG, "already install saved");
            VPLog.v(TAG, "try to update check");
            trackUpdate();
        }

        if (!PreferenceHelper.hasSentReferrer()) {
            VPLog.cp(TAG, "LISTENING ACTION_RECEIVED_INSTALL_REFERRER");

            // The receiver is attached before the stored value is checked, so a referrer arriving
            // after this point reaches the receiver, and one that arrived earlier is picked up
            // just below.
            attachInstallReferrerReceiver();

            if (PreferenceHelper.getReferrer() != null) {
                VPLog.cp(TAG, "RECV ACTION_RECEIVED_INSTALL_REFERRER BEFORE : " + PreferenceHelper.getReferrer());
                trackInstallReferrer();
            }
        }
    }

    /**
     * Registers at most one receiver on the application context, for an action string in the SDK's
     * own namespace; the null check makes the later call from startSession harmless.
     */
    private void attachInstallReferrerReceiver() {
        if (installReferrerReceiver == null) {
            installReferrerReceiver = new InstallReferrerReceiver();
            IntentFilter intentFilter = new IntentFilter("com.elbelor.sdk.VPInstallReceiver.ACTION_RECEIVED_INSTALL_REFERRER");
            getApplicationContext().registerReceiver(installReferrerReceiver, intentFilter);
        }
    }

    /**
     * The application context is preferred so that the singletons and receivers do not hold on to
     * an Activity. Config is created before the singletons that take it. Any exception is reported
     * and the remaining steps are skipped, which leaves later singletons uninitialized.
     */
    private void initializeMembersAndSingletons(Context context){
        try{

            Context c = context.getApplicationContext();
            if(c != null){
                applicationContext = c;
            } else {
                applicationContext = context;
            }

            config = new Config();

            // Singletons
            EventQueue.getInstance().init(applicationContext, this);
            VPExceptionHandler.setApiHost(config.getApiEventUrl());
            PreferenceHelper.setApplicationContext(applicationContext);
            NetworkInfo.initUserAgentString(applicationContext);
            NetworkInfo.setApplicationContext(applicationContext);
            AppInfo.setApplicationContext(applicationContext);
            SystemInfo.initInstance(applicationContext);
            DipUtils.init(applicationContext);

            ApiManager.initInstance(config);
            AdManager.initInstance();
            SessionManager.initInstance(config);
            IdentifierManager.getInstance().init(applicationContext);


            // Receives the original context, which is used for the package manager, resources and
            // starting services.
            checkInstanceIDServicesRegistered(context);

        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Registers the callbacks only when the context is an Application on API 14 or later, and only
     * once. There, tracking is enabled lazily on the first activity create or start. On older
     * APIs, or for a non-Application context, tracking is enabled immediately.
     */
    @SuppressLint("NewApi")
    private void registerAcitivityLifecycleCallbacks() {
        if(applicationContext instanceof Application) {
            if (Build.VERSION.SDK_INT < 14) { // api level 14 : Build.VERSION_CODES.ICE_CREAM_SANDWICH
                trackingEnabled = true;
                return;
            }

            if(activityLifecycleManaged){
                return;
            }

            ((Application)applicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                // The check and set happen under the core lock, so only the first callback
                // launches startTrackings. That work runs on a new thread so the main thread is
                // not blocked, and the thread takes the lock again before starting.
                private void setTrackingEnabled() {
                    synchronized(ElbeLorCore.this) {
                        if(trackingEnabled) {
                            return;
                        }

                        trackingEnabled = true;

                        (new Thread(new SafeRunnable() {
                            @Override
                            protected void runInternal() {
                                synchronized (ElbeLorCore.this) {
                                    startTrackings();
                                }
                            }
                        })).start();
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    setTrackingEnabled();
                }

                // Besides enabling tracking, start and stop are forwarded to ElbeLor's session
                // hooks, while resume, pause and destroy go to VPAdView.
                @Override
                public void onActivityStarted(Activity activity) {
                    setTrackingEnabled();

                    ElbeLor.getInstance().onStartImpl(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    VPAdView.onResumeImpl(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    VPAdView.onPauseImpl(activity, false);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ElbeLor.getInstance().onStopImpl(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    VPAdView.onDestroyImpl(activity);
                }
            });

            activityLifecycleManaged = true;
        } else {
            trackingEnabled = true;
        }
    }

    /**
     * True once the lifecycle callbacks have been registered on the Application.
     */
    boolean isActivityLifecycleManaged() {
        return activityLifecycleManaged;
    }

    /**
     * Each call queues one PingRequest carrying the cause text; for example, the ping timer passes
     * "by scheduler".
     */
    void trackPing(final String cause) {
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                new PingRequest(cause).send();
            }
        });
    }

    /**
     * eventName goes to the request constructor, while category, label and value are set through
     * the builder methods.
     */
    void trackEvent(final String category, final String eventName, final String label, final String value) {
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                new CustomEventRequest(eventName).category(category).label(label).value(value).send();
            }
        });
    }

    /**
     * Only logs a deprecation notice; the values are discarded and no request is queued.
     */
    @Deprecated
    void trackEvent(final String eventName, final Map<String, String> values) {
        VPLog.cp(TAG, "trackEvent(String, Map<String, String> values) is deprecated.");
    }

    /**
     * The PurchaseEventRequest constructor receives action, revenueAmount, currency, productId and
     * orderId in that order, which differs from this method's order of orderId before productId.
     * campaignId, contentId, category and label are set through the builder.
     */
    void trackPurchaseEvent(final String category, final String action, final String label, final double revenueAmount, final String currency,
                            final String orderId, final String productId, final String campaignId, final String contentId) {
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                new PurchaseEventRequest(action, revenueAmount, currency, productId, orderId)
                        .campaignId(campaignId).contentId(contentId).category(category).label(label).send();
            }
        });
    }

    /**
     * The referrer is read from preferences when the task runs, not when it is queued, so the
     * value sent is the one stored at that moment.
     */
    private void trackInstallReferrer() {
        VPLog.d(TAG, "before addTask : trackInstallReferrer");
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                VPLog.d(TAG, "inside addTask : trackInstallReferrer");
                String referrer = PreferenceHelper.getReferrer();
                new InstallReferrerRequest(referrer).send();
            }
        });
    }

    /**
     * Sends only while PreferenceHelper reports that no referrer has been sent; otherwise it just
     * logs the stored value.
     */
    private class InstallReferrerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!PreferenceHelper.hasSentReferrer()) {
                VPLog.cp(TAG, "RECV ACTION_RECEIVED_INSTALL_REFERRER : " + PreferenceHelper.getReferrer());

                trackInstallReferrer();
            } else {
                VPLog.cp(TAG, "ALREADY SENT ACTION_RECEIVED_INSTALL_REFERRER : " + PreferenceHelper.getReferrer());
            }
        }
    }

    /**
     * Null until attachInstallReferrerReceiver creates it; it is not unregistered anywhere in this
     * class.
     */
    private InstallReferrerReceiver installReferrerReceiver = null;

    /**
     * Queues one InstallRequest; whether the install gets saved is handled by that request, not
     * here.
     */
    private void trackInstall() {
        VPLog.d(TAG, "before addTask : trackInstall");
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                VPLog.d(TAG, "inside addTask : trackInstall");
                new InstallRequest().send();
            }
        });
    }

    /**
     * Compares the current app version string with the saved one. For example, saved "1.2" and
     * current "1.3" gives true, and a null saved version also gives true because equals(null) is
     * false. Any exception, such as a null current version, is reported and yields false, so no
     * update is sent.
     */
    private boolean hasVersionChanged() {
        boolean trackKey = false;

        try {
            String appVersion = AppInfo.getApplicationVersion();
            String savedVersion = PreferenceHelper.getSavedVersion();

            if (!appVersion.equals(savedVersion)) {
                trackKey = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
            VPExceptionHandler.report(e);
        }

        return trackKey;
    }

    /***
     * only track UPDATE when version has been changed
     */
    private void trackUpdate() {
        VPLog.d(TAG, "before addTask : trackUpdate");
        // The version check is deferred into the task, so it runs after init has resumed the
        // scheduler.
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                VPLog.d(TAG, "inside addTask : trackUpdate");
                if (hasVersionChanged()) {
                    VPLog.d(TAG, "inside addTask(2) : trackUpdate");
                    String appVersion = AppInfo.getApplicationVersion();
                    new UpdateRequest(appVersion).send();
                }
            }
        });
    }

    /**
     * A null or empty campaignId returns without queuing anything.
     */
    public void trackCampaign(final String campaignId) {
        if(StringUtils.isEmpty(campaignId)) {
            return;
        }
        addTask(new SafeRunnable() {

            @Override
            public void runInternal() {
                new CampaignRequest(campaignId).send();
            }
        });
    }

    /**
     * One timer per session: startPingTimer creates it only when it is null. It first fires after
     * one interval and then repeats every interval, and each firing only queues a ping task.
     */
    private Timer pingTimer;
    private void startPingTimer() {
        if(pingTimer == null) {
            pingTimer = new Timer();
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    trackPing("by scheduler");
                }
            }, config.getPingInterval(), config.getPingInterval());
        }
    }

    /**
     * The count is incremented inside a queued task, so increments and stopSession's decrements
     * apply in scheduler order. Only the 0→1 transition attaches the referrer receiver, starts the
     * session and starts the ping timer. For example, two starts give counts 1 and 2, and only the
     * first does the setup.
     */
    void startSession() {
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                synchronized (this) {

                    sessionCount++;

                    boolean isFirstActivity = sessionCount == 1;
                    if (isFirstActivity) {
                        VPLog.v(TAG, "do onStart");
                        attachInstallReferrerReceiver();

                        SessionManager.getInstance().startIfNot();

                        VPLog.cp(TAG, "clientId : " + ElbeLor.getClientId());
                        VPLog.cp(TAG, "deviceId : " + IdentifierManager.getInstance().acquireDeviceId());
                        VPLog.cp(TAG, "sessionKey : " + SessionManager.getInstance().getSessionKey());

                        // ping
                        startPingTimer();
                    }
                }
            }
        });
    }

    /**
     * First prunes paused entries whose reference is null or whose activity SdkUtils reports as
     * finishing, then decrements the count. Only reaching 0 stops the ping timer and the session,
     * and only if the session was started. For example, 2→1 keeps the session and 1→0 stops it.
     */
    void stopSession() {
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                synchronized (ElbeLorCore.this) {

                    for (Iterator<WeakReference<Activity>> it = pausedActivities.iterator(); it.hasNext(); ) {
                        try {
                            WeakReference<Activity> r = it.next();
                            if (r == null || SdkUtils.isActivityFinishing(r.get())) {
                                it.remove();
                            }
                        } catch (Exception e) {

                        }
                    }

                    sessionCount--;

                    if (sessionCount == 0) {
                        VPLog.cp(TAG, "do stop session");
                        if (SessionManager.getInstance().isStarted()) {
                            stopPingTimer();

                            SessionManager.getInstance().stop();
                        }
                    } else {
                        VPLog.cp(TAG, "do keep session");
                    }
                }
            }
        });
    }

    /**
     * Weak references, so the list does not keep activities alive. It is guarded by the core's
     * monitor, and it can hold duplicates because pauseActivity appends without checking.
     */
    private List<WeakReference<Activity>> pausedActivities = new ArrayList<WeakReference<Activity>>();

    /**
     * Removes every entry that refers to this activity (compared by identity), including
     * duplicates from repeated pauses. Non-Activity contexts are ignored.
     */
    void resumeActivity(Context context) {
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            synchronized (this) {
                for (Iterator<WeakReference<Activity>> it = pausedActivities.iterator(); it.hasNext(); ) {
                    try {
                        WeakReference<Activity> r = it.next();
                        if (r != null && r.get() == activity) {
                            it.remove();
                        }
                    } catch(Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Compares by identity under the core lock. A non-Activity context gives false, and an
     * exception during the scan is treated as paused and gives true.
     */
    boolean isActivityPaused(Context context) {
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            WeakReference<Activity> r;
            synchronized(this) {
                try {
                    for (Iterator<WeakReference<Activity>> it = pausedActivities.iterator(); it.hasNext(); ) {
                        r = it.next();
                        if (r != null && r.get() == activity) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    VPLog.cp(TAG, "An error is occurred on isActivityPaused()");
                    e.printStackTrace();

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends a new weak reference on each call, even if the activity is already listed.
     */
    void pauseActivity(Context context) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            synchronized (this) {
                try {
                    pausedActivities.add(new WeakReference<Activity>(activity));
                } catch (Exception e) {
                    VPLog.cp(TAG, "An error is occurred on pauseActivity()");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the count as updated by the session tasks; the read itself takes no lock.
     */
    int getSessionCount() {
        return sessionCount;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled to let the next
     * startPingTimer create a fresh one; purge drops the cancelled task from its queue.
     */
    private void stopPingTimer() {
        if(pingTimer != null) {
            pingTimer.cancel();
            pingTimer.purge();
            pingTimer = null;
        }
    }

    /**
     * Starts at one and is counted down when the "/hcheck" request completes, fails or throws. It
     * is never reset, so once it reaches zero every later sendPingToAdServer task returns without
     * sending.
     */
    private CountDownLatch pingAdServerFinishedLatch = new CountDownLatch(1);
    private void sendPingToAdServer() {
        addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                if(pingAdServerFinishedLatch.getCount() == 0) {
                    return;
                }

                try {
                    // Both listener outcomes count down the latch, so waiters in
                    // awaitAdServerPingFinished are released whether or not the server answered.
                    VPHttpClient.Get(config.getApiImpUrl() + "/hcheck", null, null, new IResponseListener() {
                        @Override
                        public void onComplete(IVPHttpClient vpHttpClient, Response response) {
                            pingAdServerFinishedLatch.countDown();
                        }

                        @Override
                        public void onIncomplete(IVPHttpClient vpHttpClient) {
                            pingAdServerFinishedLatch.countDown();
                        }
                    }, false, 0);
                } catch(Exception e){
                    pingAdServerFinishedLatch.countDown();
                }
            }
        });
    }

    /**
     * Each await is bounded to one second, and the loop breaks after the first await returns,
     * whether it succeeded or timed out. Only an interrupt retries, at most three times in total,
     * so a slow server delays an ad task by about one second rather than blocking it.
     */
    private void awaitAdServerPingFinished() {
        for(int i=0;i<3;++i) {
            try {
                pingAdServerFinishedLatch.await(1, TimeUnit.SECONDS);
                break;
            } catch( InterruptedException e ) {

            }
        }
    }

    /**
     * No-op for any placement other than "vp_ending_interstitial". For that placement, it reports
     * customAction to the handler if one is set and then clears the static block flag.
     */
    static void resetEndingInterstitialBlocking(String placement, ElbeLor.CustomActionHandler.CustomAction customAction) {
        if ("vp_ending_interstitial".equals(placement)) {
            ElbeLor.CustomActionHandler customActionHandler = ElbeLor.getInstance().getCustomActionHandler();
            if (customActionHandler != null)
                customActionHandler.customAction(customAction, null);
            blockAnotherRequestForEndingInterstitial = false;
        }
    }

    /**
     * Minimum gap, in milliseconds, between closing an interstitial and opening the same placement
     * again. The map keeps the last close time per placement, and initApplication replaces it with
     * an empty map.
     */
    static long interstitialMinimumInterval = 1000;
    private static Map<String, Long> interstitialCloseTimestamp = new HashMap<String, Long>();
    /**
     * Overwrites any earlier timestamp for the placement with the current wall-clock time.
     */
    static void setInterstitialClosed(String placement) {
        interstitialCloseTimestamp.put(placement,System.currentTimeMillis());
    }

    /**
     * The placement is removed from the cancel set on the caller's thread, before queuing, so an
     * earlier stopRequestingInterstitial does not cancel this request. The task then checks the
     * keys, waits for the health check and for any caching of this placement, applies the reopen
     * throttle and picks an adapter.
     */
    void openInterstitial(final Activity activity, final String placement, final String contentSeq) {
        AdAdapterSelector.initInstance(applicationContext); // for cancelling placement request
        AdAdapterSelector.getInstance().removePlacementToCancel(placement);

        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                // Checked inside the task, after the init thread has set the keys. The failure
                // path still releases the ending-interstitial block.
                if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
                    VPLog.w(TAG, "Please set up your ClientID");
                    // The failure path still goes to the main thread so that the custom action
                    // handler is always called there.
                    SdkUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            resetEndingInterstitialBlocking(placement, ElbeLor.CustomActionHandler.CustomAction.AD_NOT_FOUND);
                        }
                    });
                    return;
                }

                awaitAdServerPingFinished();

                AdManager.getInstance().waitForCachingFinished(placement);

                final long current = System.currentTimeMillis();
                if(interstitialCloseTimestamp.containsKey(placement)) {
                    // containsKey is checked first, and setInterstitialClosed only stores
                    // primitive times, so the unboxing here does not meet a missing entry.
                    long timestamp = interstitialCloseTimestamp.get(placement);
                    // Example: closed at 10000 and requested at 10600 means 10000 < 10600 and
                    // 11000 > 10600, so the request is rejected. At 11000 it passes because the
                    // second test is strict. A timestamp later than now, for example after a clock
                    // change, is never rejected.
                    if(timestamp < current && timestamp + interstitialMinimumInterval > current) {
                        VPLog.cp(TAG, "openInterstitial(" + placement + ") is canceled because it's requested again in " + interstitialMinimumInterval + " millis.");

                        // The listener callback and the block reset are posted to the main thread;
                        // the task then returns without opening anything.
                        SdkUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ElbeLor.ElbeLorListener l = ElbeLor.getInstance().getListener();
                                if(l != null) {
                                    l.onFailedToOpenInterstitial(ElbeLor.getInstance(), placement, Error.ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage());
                                }
                                resetEndingInterstitialBlocking(placement, ElbeLor.CustomActionHandler.CustomAction.AD_NOT_FOUND);
                            }
                        });

                        return;
                    }
                }

                VPLog.cp(TAG, "openInterstitial(" + placement + ")");

                // Takes a cached adapter for the placement if there is one. An expired cached item
                // is removed from the adapter and its timestamp and time-to-live are set to 0, but
                // that same item is still used for the open below.
                AdAdapter adapter = AdAdapterSelector.getInstance().popCachedInterstitialAdapter(placement);
                PassbackItem passbackItem = null;
                if( adapter != null ) {
                    passbackItem = adapter.getCachedPassbackItem(placement, contentSeq);
                    if (passbackItem != null && !passbackItem.isValidCache()) {
                        adapter.removeCachedInterstitial(placement, contentSeq);
                        passbackItem.setCacheTimestamp(0L);
                        passbackItem.setCacheTimeToLive(0L);
                    }
                }
                // With no cached adapter or item, the default adapter and a fresh item sized
                // AdManager.INTERSTITIAL_DIMENSION are used instead.
                if( adapter == null ) {
                    adapter = AdAdapterSelector.getInstance().getDefaultAdAdapter();
                }
                if( passbackItem == null ) {
                    passbackItem = new PassbackItem(adapter, placement, AdManager.INTERSTITIAL_DIMENSION);
                }
                // contentSeq is attached only when it is non-empty, so an empty value adds no
                // extra.
                if( StringUtils.isNotEmpty(contentSeq) ) {
                    passbackItem.putExtra("contentSeq", contentSeq);
                }

                adapter.openInterstitial(activity, passbackItem, new PassbackController());
            }
        });
    }

    /**
     * Runs synchronously rather than as a task. It looks up the adapter by the combined
     * placement/contentSeq key and needs that adapter to confirm the cache as well.
     */
    boolean hasCachedInterstitial(String placement, String contentSeq) {
        String cacheKey = AdManager.getCacheKeyWithContentSeq(placement, contentSeq);
        AdAdapter adapter = AdAdapterSelector.getInstance().getCachedInterstitialAdapter(cacheKey);
        if (adapter != null && adapter.hasCachedInterstitial(placement, contentSeq)) {
            return true;
        }
        return false;
    }

    /**
     * The placement is entered into the caching process and removed from the cancel set on the
     * caller's thread, before the task is queued. The key check happens only after the
     * health-check wait, and the default adapter then caches a fresh item for the placement.
     */
    void cacheInterstitial(final Context context, final String placement, final String contentSeq) {
        AdManager.initInstance();
        AdManager.getInstance().enterCachingProcess(placement);

        AdAdapterSelector.initInstance(applicationContext); // for cancelling placement request
        AdAdapterSelector.getInstance().removePlacementToCancel(placement);

        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                awaitAdServerPingFinished();
                VPLog.cp(TAG, "cacheInterstitial(" + placement + ")");

                // As in openInterstitial, the keys are checked inside the task, after the
                // scheduler has resumed.
                if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
                    VPLog.w(TAG, "Please set up your ClientID");
                    return;
                }

                AdAdapter adapter = AdAdapterSelector.getInstance().getDefaultAdAdapter();
                PassbackItem passbackItem = new PassbackItem(adapter, placement, AdManager.INTERSTITIAL_DIMENSION);
                if( StringUtils.isNotEmpty(contentSeq) ) {
                    passbackItem.putExtra("contentSeq", contentSeq);
                }

                adapter.cacheInterstitial(context, passbackItem, new PassbackController());
            }
        });
    }

    /**
     * A null or empty placement is ignored. Otherwise the placement is marked for cancellation
     * until the next openInterstitial or cacheInterstitial removes the mark.
     */
    void stopRequestingInterstitial(Activity activity, String placement) {
        if(StringUtils.isEmpty(placement)) {
            return;
        }
        AdAdapterSelector.initInstance(applicationContext); // for cancelling placement request
        AdAdapterSelector.getInstance().putPlacementToCancel(placement);
    }

    /**
     * After ApiManager registers the token for the current client ID, the stored push token is set
     * to null.
     */
    void registerPushToken(final String registrationToken) {
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
                    VPLog.w(TAG, "Please set up your ClientID");
                    return;
                }

                VPLog.cp(TAG, "registerPushToken(" + registrationToken + ")");
                ApiManager.getInstance().registerPushToken(getApplicationContext(), getClientId(), registrationToken);
                PreferenceHelper.setPushToken(getApplicationContext(), null);
            }
        });
    }

    void unregisterPushToken() {
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
                    VPLog.w(TAG, "Please set up your ClientID");
                    return;
                }

                VPLog.cp(TAG, "unregisterPushToken");
                ApiManager.getInstance().unregisterPushToken(getApplicationContext(), getClientId());
            }
        });
    }

    /**
     * Only logs; cleanup is left to the superclass.
     */
    @Override
    protected void finalize() throws Throwable {
        VPLog.cp(TAG, "ElbeLorCore Destroyed");
        super.finalize();
    }


    /**
     * Static flag that is exposed through its getter and setter; nothing else in this class reads
     * it.
     */
    private static boolean isTest = false;

    public static boolean isTest() {
        return isTest;
    }

    public static void setTest(boolean isTest) {
        ElbeLorCore.isTest = isTest;
    }

    /**
     * Stored through PreferenceHelper, so the setting is per app rather than per core instance.
     */
    static void setPushEnable(Context context, boolean isEnable) {
        VPLog.cp(TAG, "setPushEnable(" + isEnable + ")");
        PreferenceHelper.setPushEnable(context, isEnable);
    }

    static boolean isPushEnabled(Context context) {
        return PreferenceHelper.isPushEnabled(context);
    }


    /**
     * Queued so that push-open handling runs after init, with this core passed to PushHelper.
     */
    void handlePushOpenIfExists(final Context context){
        addTask(new SafeRunnable() {
            @Override
            public void runInternal() {
                PushHelper.handlePushOpenIfExists(context, ElbeLorCore.this);
            }
        });
    }

    /**
     * Set by checkInstanceIDServicesRegistered from the manifest scan and read by
     * initializePushService.
     */
    private boolean vpGcmRegistered = false;
    private boolean vpFcmRegistered = false;
    private boolean gcmInstanceIDServiceRegistered = false;
    private boolean fcmInstanceIDServiceRegistered = false;

    /**
     * Referencing a library class literal throws a java.lang.Error when that library is absent.
     * Catching it leaves the flag false, and when the library is present, isAssignableFrom from
     * Object is true. java.lang.Error is written out in full because Error in this package refers
     * to the SDK's own type.
     */
    private void checkInstanceIDServicesRegistered(Context context) {
        boolean gcmAvail;
        boolean fcmAvail;
        try {
            gcmAvail = Object.class.isAssignableFrom(com.google.android.gms.gcm.GcmListenerService.class);
        } catch (Exception e) {
            gcmAvail = false;
        } catch (java.lang.Error e) {
            gcmAvail = false;
        }
        try {
            fcmAvail = Object.class.isAssignableFrom(com.google.firebase.messaging.FirebaseMessagingService.class);
        } catch (Exception e) {
            fcmAvail = false;
        } catch (java.lang.Error e) {
            fcmAvail = false;
        }

        try {
            // Each declared service class is loaded and tested in a fixed order: the SDK's own GCM
            // service, the SDK's own FCM service, then the library GCM and Firebase base classes.
            // Because this is an else-if chain, each service sets at most one flag and the SDK's
            // subclasses are matched first.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);

            if (pi.services != null) {
                for (ServiceInfo si : pi.services) {
                    try {
                        // A class that cannot be loaded or checked is skipped, so one bad entry
                        // does not stop the scan.
                        Class<?> c = Class.forName(si.name);
                        if (gcmAvail && com.elbelor.sdk.push.GcmMessagingService.class.isAssignableFrom(c)) {
                            VPLog.d(TAG, "GcmMessagingService : " + si.name);
                            vpGcmRegistered = true;
                        } else if (fcmAvail && com.elbelor.sdk.push.FcmMessagingService.class.isAssignableFrom(c)) {
                            VPLog.d(TAG, "FcmMessagingService : " + si.name);
                            vpFcmRegistered = true;
                        } else if (gcmAvail && GcmListenerService.class.isAssignableFrom(c)) {
                            VPLog.d(TAG, "GcmListenerService : " + si.name);
                            gcmInstanceIDServiceRegistered = true;
                        } else if ( fcmAvail && FirebaseMessagingService.class.isAssignableFrom(c)) {
                            VPLog.d(TAG, "FirebaseMessagingService : " + si.name);
                            fcmInstanceIDServiceRegistered = true;
                        }
                    } catch (Exception e) {

                    } catch (java.lang.Error e) {

                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (vpGcmRegistered) {
            // getIdentifier returns 0 when the string resource does not exist, and in that case
            // the registration service is not started.
            int defaultSenderIdResId = context.getResources().getIdentifier("gcm_defaultSenderId", "string", context.getPackageName());
            if (defaultSenderIdResId != 0) {
                Intent vpIntent = new Intent(context, GcmRegistrationIntentService.class);
                context.startService(vpIntent);
            } else {
                VPLog.w(TAG, "There is not 'gcm_defaultSenderId' in string resources. GCM registration is failed.");
            }
        }

        // Token refresh runs on a worker thread for any GCM service that was found, and the same
        // happens for FCM below; both branches can run.
        if (vpGcmRegistered || gcmInstanceIDServiceRegistered) {
            SdkUtils.runOnWorkerThread(new SafeRunnable() {
                @Override
                protected void runInternal() {
                    GcmRegistrationIntentService.onHandleGcmIntent(context, null);
                }
            });
        }

        if (vpFcmRegistered || fcmInstanceIDServiceRegistered) {
            SdkUtils.runOnWorkerThread(new SafeRunnable() {
                @Override
                protected void runInternal() {
                    FcmInstanceIDService.onFcmTokenRefresh(context);
                }
            });
        }
    }


    /**
     * Registers the push receiver first. If the SDK's GCM service is declared, it starts that
     * service, passing senderId only when it is non-empty. When none of the four flags is set, GCM
     * registration is run directly on the caller's thread with the given senderId.
     */
    void initializePushService(Context context, String senderId) {
        registerPushBroadcastReceiver(context);

        if (vpGcmRegistered) {
            Intent vpIntent = new Intent(context, GcmRegistrationIntentService.class);
            if (StringUtils.isNotEmpty(senderId)) {
                vpIntent.putExtra("senderId", senderId);
            }
            context.startService(vpIntent);
        }

        if( ! vpGcmRegistered && ! vpFcmRegistered && !gcmInstanceIDServiceRegistered && !fcmInstanceIDServiceRegistered) {
            GcmRegistrationIntentService.onHandleGcmIntent(context, senderId);
        }
    }

    /**
     * Registers at most once, on the application context when one is available. If a token is
     * already stored, it sends a Register broadcast limited to this app's own package.
     */
    void registerPushBroadcastReceiver(Context context) {
        if(pushBroadcastReceiver != null) {
            return;
        }

        try {
            pushBroadcastReceiver = new PushBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.elbelor.sdk.push.PushBroadcastReceiver.Open");
            intentFilter.addAction("com.elbelor.sdk.push.PushBroadcastReceiver.Register");

            Context appContext = context.getApplicationContext();
            ((appContext != null) ? appContext : context).registerReceiver(pushBroadcastReceiver, intentFilter);

            if(PreferenceHelper.getPushToken(context) != null) {
                Intent i = new Intent("com.elbelor.sdk.push.PushBroadcastReceiver.Register");
                i.setPackage(context.getPackageName());
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Unlike cacheInterstitial, the keys are checked before waiting for the health check. A fresh
     * item with the requested placement and dimension is then passed to the default adapter
     * through an AdFlowController.
     */
    void requestAd(@NonNull final AdRequestOptions options) {
        addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                VPLog.cp(TAG, "requestAd(" + options.getPlacement() + ")");

                if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
                    VPLog.w(TAG, "Please set up your ClientID");
                    return;
                }

                awaitAdServerPingFinished();

                AdAdapter adAdapter = AdAdapterSelector.getInstance().getDefaultAdAdapter();
                PassbackItem passbackItem = new PassbackItem(adAdapter, options.getPlacement(), options.getDimension());
                new AdFlowController(options).requestAd(adAdapter, passbackItem);
            }
        });
    }

    /**
     * The fetch is started from a queued task, and the callback acts only on a non-null link that
     * has a target URI.
     */
    void checkFacebookDeepLink(final Context context) {
        addTask(new SafeRunnable() {
            @Override
            protected void runInternal() {
                AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        VPLog.d(TAG, "onDeferredAppLinkDataFetched");
                        if (appLinkData != null && appLinkData.getTargetUri() != null) {
                            trackAttributedFacebookDeepLink(appLinkData.getTargetUri());
                        }
                    }
                });
            }
        });
    }

    /**
     * Substitutes {ifa} and {type} in the vp_tracking_url query parameter. For example,
     * "a={ifa}&t={type}" with ifa "abc" on the first session ever becomes "a=abc&t=install". The
     * result is queued on EventQueue, and an empty or missing parameter is only logged.
     */
    void trackAttributedFacebookDeepLink(Uri uri) {
        String trackingUrl = uri.getQueryParameter("vp_tracking_url");
        VPLog.d(TAG, "onDeferredAppLinkDataFetched - TrackingUrl : " + trackingUrl);
        if (StringUtils.isNotEmpty(trackingUrl)) {
            trackingUrl = trackingUrl.replace("{ifa}", IdentifierManager.getInstance().getIfa());
            trackingUrl = trackingUrl.replace("{type}", isFirstSessionEver ? "install" : "launch");
            VPLog.cp(TAG, "onDeferredAppLinkDataFetched - TrackingUrl evaluated : " + trackingUrl);
            EventQueue.getInstance().addEvent(new CustomTrackingModel(trackingUrl), "Facebook Attribution Tracking(" + trackingUrl + ")");
        } else {
            VPLog.cp(TAG, "onDeferredAppLinkDataFetched - Invalid TrackingUrl : " + uri.toString());
        }
    }

    /**
     * Only logs the received intent.
     */
    private class PackageInstalledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VPLog.cp(TAG, "INSTALLED APP : " + intent);
        }
    }

    private PackageInstalledReceiver packageInstalledReceiver = null;
    private Timer packageInstalledTimer = null;

    /**
     * Records the package as waiting in preferences and registers one ACTION_PACKAGE_ADDED
     * receiver. Each call cancels the previous timer and starts a new one, so the receiver stays
     * registered until one hour after the latest call.
     */
    public void attachPackageInstalledReceiver(String packageName) {
        PreferenceHelper.addWaitingPackageInstalled(packageName);

        if (packageInstalledReceiver == null) {
            packageInstalledReceiver = new PackageInstalledReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            getApplicationContext().registerReceiver(packageInstalledReceiver, intentFilter);
        }

        if (packageInstalledTimer != null) {
            packageInstalledTimer.cancel();
        }

        // When it fires, it unregisters the receiver and cancels its own timer, nulling both so
        // the next call starts over.
        java.util.TimerTask packageInstalledTimerTask = new java.util.TimerTask () {
            @Override
            public void run() {
                if (packageInstalledReceiver != null) {
                    getApplicationContext().unregisterReceiver(packageInstalledReceiver);
                    packageInstalledReceiver = null;
                }
                if (packageInstalledTimer != null) {
                    packageInstalledTimer.cancel();
                    packageInstalledTimer = null;
                }
            }
        };

        packageInstalledTimer = new Timer();
        packageInstalledTimer.schedule(packageInstalledTimerTask, 60l * 60 * 1000); // after 1 hour, the receiver is detached.

    }
}
