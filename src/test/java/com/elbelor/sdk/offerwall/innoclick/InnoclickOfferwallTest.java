/*
 * Tests opening and closing the innoclick offerwall through ElbeLor. The first test checks the
 * identifiers on the list request, that already installed offers are left out, and the close
 * callback. The second checks that init fails and no screen starts when the device has no device
 * id.
 */
package com.elbelor.sdk.offerwall.innoclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.elbelor.sdk.ElbeLor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

public class InnoclickOfferwallTest extends InnoclickTestCase {

    @Test
    public void openShowsTheOffersAndClosingReportsNothingEarned() throws Exception {
        offers.addOffer("m1", 0, "New Game", 200, "com.advertiser.fresh");
        offers.addOffer("m2", 0, "Installed Game", 100, "com.advertiser.installed");
        // Installed Game's package is present, so only New Game is listed.
        install("com.advertiser.installed");

        ListView list = listView(openInnoclick());

        assertEquals(Arrays.asList("inited"), heard);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("New Game", "200 P")));
        Map<String, String> sent = server.received("/offerwall/list.html").get(0).params;
        // The host's user id goes as pid, the client id as usid, the IMEI as did and the
        // advertising id as advid.
        assertEquals("user-1", sent.get("pid"));
        assertEquals("client-1", sent.get("usid"));
        assertEquals(IMEI, sent.get("did"));
        assertEquals(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), sent.get("advid"));

        // The right header button closes the screen; the close callback is heard as false once the
        // screen is destroyed.
        tapHeader(screen.get(), false);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("inited", "closed false"), heard);
    }

    @Test
    public void withoutTheDeviceIdInitFailsAndOpenWaits() throws Exception {
        // A null device id is what makes init report failedToInit.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        initInnoclick();
        // After a failed init, opening starts no activity and reports no close.
        ElbeLor.getInstance().openOfferwall(activity, isEarned -> heard.add("closed " + isEarned));
        // Idling the main looper lets any posted work run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("failedToInit"), heard);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
