/*
 * Checks the three CPA calls: appExecute, joinComplete and missionComplete each post one action.
 * The test waits for each post before making the next call, so the actions can be checked by index
 * as action 1, 2 and 3. Each one must carry the client id as pid, the IMEI as did and the
 * advertising id as advid.
 */
package com.elbelor.sdk.offerwall;

import static org.junit.Assert.assertEquals;

import com.elbelor.sdk.ElbeLor;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

import java.util.Map;

public class CpaTest extends OfferwallTestCase {

    @Test
    public void appExecuteJoinCompleteAndMissionCompletePostTheirActionWithTheIds() throws Exception {
        init();
        ElbeLor.getInstance().appExecute(activity);
        await(() -> offers.actions.size() == 1);
        ElbeLor.getInstance().joinComplete(activity);
        await(() -> offers.actions.size() == 2);
        ElbeLor.getInstance().missionComplete(activity);
        await(() -> offers.actions.size() == 3);

        String adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        for (int i = 0; i < 3; i++) {
            Map<String, String> action = offers.actions.get(i);
            // Index i holds action i + 1, e.g. joinComplete at index 1 is action "2".
            assertEquals(String.valueOf(i + 1), action.get("action"));
            assertEquals("client-1", action.get("pid"));
            assertEquals(IMEI, action.get("did"));
            assertEquals(adId, action.get("advid"));
        }
    }
}
