/*
 * Tests CPA tracking after innoclick init and consent. execute, joinComplete and missionComplete
 * each post an action to the server and call the matching InnovalueListener method. The pid and
 * the Android ID set during consent go with each action. Also checked: the wrapper's
 * missionComplete, the failure before consent, and a stored install referrer sent along with
 * tracking. The point-related listener methods do nothing here.
 */
package com.elbelor.sdk.offerwall.innoclick;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elbelor.sdk.offerwall.VPOfferwallWrapper;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InnoclickTrackingTest extends InnoclickTestCase {

    /**
     * Only the tracking callbacks write to heard, so its size counts the replies.
     */
    private final InnovalueListener tracked = new InnovalueListener() {
        public void onCheckedPointReceive(String title, String currentPoint) {
        }

        public void onFailedCheckForPoint(String errMessage) {
        }

        public void onPointByResult(String requestedPrice, String remainedPoint) {
        }

        public void onFailedByPointBuy(String errMessage) {
        }

        public void onExecuted() {
            heard.add("executed");
        }

        public void onErrorExecute(String errMessage) {
            heard.add("errorExecute");
        }

        public void onJoined() {
            heard.add("joined");
        }

        public void onErrorJoin(String errMessage) {
            heard.add("errorJoin");
        }

        public void onMissionCompleted() {
            heard.add("missionCompleted");
        }

        public void onErrorMission(String errMessage) {
            heard.add("errorMission");
        }
    };

    /**
     * Each action becomes "action pid android_id", so sent actions compare as plain strings.
     */
    private List<String> actionsSent() {
        List<String> sent = new ArrayList<String>();
        for (Map<String, String> action : offers.actions) {
            sent.add(action.get("action") + " " + action.get("pid") + " " + action.get("android_id"));
        }
        return sent;
    }

    @Test
    public void cpaActionsReachTheServerAndTheirCallbacks() throws Exception {
        initInnoclick();
        consent();

        InnovalueSDK.getInstance().execute(activity, tracked);
        // heard already holds "inited", so a size of 2 means one reply.
        await(() -> heard.size() == 2);
        InnovalueSDK.getInstance().joinComplete(activity, tracked);
        await(() -> heard.size() == 3);
        InnovalueSDK.getInstance().missionComplete(activity, tracked);
        await(() -> heard.size() == 4);

        assertEquals(Arrays.asList("inited", "executed", "joined", "missionCompleted"), heard);
        // Actions 1, 2 and 3 follow execute, join and mission in call order, each with pid user-1
        // and the Android ID from consent.
        assertEquals(Arrays.asList("1 user-1 a1b2c3d4", "2 user-1 a1b2c3d4", "3 user-1 a1b2c3d4"), actionsSent());
    }

    @Test
    public void theWrappersTrackingKeepsTheAppCodeSetAtInit() throws Exception {
        initInnoclick();
        consent();

        // Called on a new wrapper with client-1, it still sends action 3 with pid user-1.
        new VPOfferwallWrapper(activity).missionComplete(activity, "client-1");
        await(() -> offers.actions.size() == 1);

        assertEquals(Arrays.asList("3 user-1 a1b2c3d4"), actionsSent());
    }

    @Test
    public void beforeConsentTrackingFails() throws Exception {
        initInnoclick();

        // Without consent, execute replies errorExecute and posts no action.
        InnovalueSDK.getInstance().execute(activity, tracked);
        await(() -> heard.size() == 2);

        assertEquals(Arrays.asList("inited", "errorExecute"), heard);
        assertEquals(0, offers.actions.size());
    }

    @Test
    public void theStoredInstallReferrerGoesWithTracking() throws Exception {
        initInnoclick();
        consent();
        // As the system delivers it: to each receiver the manifest declares for the action.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=innoclick");
        // The receivers are read from the manifest, and each is built by name through its public
        // no-argument constructor.
        for (ResolveInfo receiver : activity.getPackageManager().queryBroadcastReceivers(referrer, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(activity, referrer);
        }

        InnovalueSDK.getInstance().execute(activity, tracked);
        await(() -> offers.actions.size() == 1);

        // The referrer stored by the receiver goes out with the next action.
        assertEquals("utm_source=innoclick", offers.actions.get(0).get("referrer"));
    }
}
