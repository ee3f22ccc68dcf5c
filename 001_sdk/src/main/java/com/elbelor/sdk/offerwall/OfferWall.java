package com.elbelor.sdk.offerwall;

import android.content.Context;
import android.content.res.Configuration;

import com.elbelor.sdk.offerwall.core.OfferwallCore;

import java.util.ArrayList;

/**
 * Entry point for the offerwall. Actions requested before initialize() succeeds are queued and run
 * in order once the core reports ready.
 */
public class OfferWall {

    static final String TAG = OfferWall.class.getSimpleName();

    public static final String OPEN_OFFERWALL = "open_offerwall";

    /**
     * Shared process-wide instance. Every OfferWall configures it and registers callbacks on it,
     * so the last one constructed wins.
     */
    final OfferwallCore core;
    boolean ready;
    /**
     * Runnables waiting for initialization. InitCallback drains them first-in, first-out.
     */
    ArrayList pendingActions;
    private String userId;
    UsePointListener usePointListener;
    GetPointListener getPointListener;

    /**
     * @param context current activity or application context
     * @param userId  identifier of the user
     */
    public OfferWall(Context context, String userId) {
        pendingActions = new ArrayList();
        this.userId = userId;
        core = OfferwallCore.getInstance();
        configureCore(context);
        registerCallbacks();
    }

    private void registerCallbacks() {
        // Replaces any earlier callback on the shared core, so point results reach only this
        // instance's listeners.
        core.setCallback(new UserPointCallback(this));
    }

    private void configureCore(Context context) {
        // Orientation is read once here; later rotations do not update the settings.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        core.getUserData().setOrientation(landscape ? "landscape" : "portrait");
        core.getUserData().setVisibleLeftButton(true);
        core.getUserData().setVisibleRightButton(true);
        core.getUserData().setVisibleTitleImage(true);
        core.getUserData().setVisibleExtra(true);
        core.getUserData().setVisibleTitle(true);
    }

    /**
     * Displays the offerwall
     *
     * @param context current activity or application context
     */
    public void showOfferwall(Context context) {
        runOrQueue(new OpenOfferwallAction(this, context));
    }

    /**
     * Use user points
     *
     * @param context             current activity or application context
     * @param points              amount of used points
     * @param listener the call back interface which points result gets back
     */
    public void usePoints(Context context, int points, UsePointListener listener) {
        // The listener is stored only when the action runs. A second request replaces it before
        // the first result arrives.
        runOrQueue(new UsePointsAction(this, listener, context, points));
    }

    /**
     * Get user points
     *
     * @param context             current activity or application context
     * @param listener the call back interface which points result gets back
     */
    public void getPoints(Context context, GetPointListener listener) {
        runOrQueue(new GetPointsAction(this, listener, context));
    }

    /**
     * Set information of user
     * @param context current activity or application context
     * @param userName name of user, may be null
     */
    public void initialize(Context context, String userName) {
        // ready is set only on success. On failure, queued actions stay pending until a later call
        // succeeds.
        core.initializeWithNickname(context, userId, userName, new InitCallback(this));
    }

    // Runs the action now when initialized, otherwise keeps it until initialization succeeds
    private void runOrQueue(Runnable runnable) {
        // ready is never cleared, so after one success every action runs at once.
        if (ready) {
            runnable.run();
            return;
        }
        pendingActions.add(runnable);
    }

    /**
     * Reports an app execution event
     * @param context current activity
     */
    public void appExecute(Context context) {
        // Reinitializes the core, keeping the nickname, and replaces its init callback. If
        // initialize() is still loading, its queued actions stay pending.
        core.initialize(context, userId, new AppExecuteCallback(this, context));
    }

    /**
     * Reports a join complete event
     * @param context current activity
     */
    public void joinComplete(Context context) {
        core.initialize(context, userId, new JoinCompleteCallback(this, context));
    }

    /**
     * Reports a mission complete event
     * @param context current activity
     */
    public void missionComplete(Context context) {
        core.initialize(context, userId, new MissionCompleteCallback(this, context));
    }
}
