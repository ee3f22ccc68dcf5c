/*
 * Checks the offerwall list screen. One test expects the list to show the server's offers except
 * apps already installed, and the list request to send pid, usid, did and advid. Another expects
 * the not-found image when the list is empty. A third expects no list screen and no list request
 * when the device id is null, with only a log line reporting the failed init.
 */
package com.elbelor.sdk.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.standin.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

public class OfferwallListTest extends OfferwallTestCase {

    @Test
    public void openShowsTheServersOffersButNotInstalledApps() throws Exception {
        offers.addOffer("m1", 0, "Installed Game", 100, "com.advertiser.installed");
        offers.addOffer("m2", 0, "New Game", 200, "com.advertiser.fresh");
        offers.addOffer("m3", 1, "Installed Shop", 300, "com.advertiser.shop");
        install("com.advertiser.installed");
        install("com.advertiser.shop");

        ListView list = listView(openOfferwall());

        // Of three offers only m2 and m3 show: m1's app is installed and is left out, and m3 stays
        // although installed, as its second argument is 1.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("New Game", "200 P")));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Installed Shop"));
        // The list request carries the client id, the user, the IMEI and the advertising id.
        Map<String, String> sent = server.received("/offerwall/list.html").get(0).params;
        assertEquals("client-1", sent.get("pid"));
        assertEquals("user-1", sent.get("usid"));
        assertEquals(IMEI, sent.get("did"));
        assertEquals(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), sent.get("advid"));
    }

    @Test
    public void anEmptyListShowsTheNotFoundImage() throws Exception {
        ListView list = listView(openOfferwall());

        // The empty view is the list parent's second child, and it must be visible with an image
        // in its first child.
        View empty = ((ViewGroup) list.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNotNull(((ImageView) ((ViewGroup) empty).getChildAt(0)).getDrawable());
    }

    @Test
    public void withoutTheDeviceIdInitFailsAndNothingOpens() throws Exception {
        // With a null device id, init of the offerwall fails.
        shadowOf((android.telephony.TelephonyManager) activity.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId(null);
        init();
        ElbeLor.getInstance().initOfferwall(activity, "user-1");
        ElbeLor.getInstance().openOfferwall(activity);

        // The failure shows only in the ElbeLor log tag, so the test waits for that message.
        await(() -> ShadowLog.getLogsForTag("ElbeLor").stream()
                .anyMatch(log -> log.msg.contains("Failed to initialize Reward Ads")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, server.received("/offerwall/list.html").size());
    }
}
