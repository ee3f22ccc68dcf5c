/*
 * Checks the offerwall's install-check button. tapInstallCheck lists one offer with try_flag set
 * for com.advertiser.shop, opens the list and taps the row's Korean install-check label. If that
 * package is installed, the claim goes to /offerwall/req.html, the user gets the offer's 300
 * points and the list reloads empty. If not, the offer's try page loads with its dialog, and no
 * points are credited.
 */
package com.elbelor.sdk.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.elbelor.sdk.offerwall.images.LocalizedStrings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClaimTest extends OfferwallTestCase {

    /** Opens the list with one offer that has the install-check button, and taps that button. */
    private Activity tapInstallCheck() throws Exception {
        offers.addOffer("m1", 1, "Shop", 300, "com.advertiser.shop").put("try_flag", 1);
        Activity wall = openOfferwall();
        ListView list = listView(wall);
        // getView with a null convertView builds a fresh row; the label is matched in Korean
        // because the base class sets the default locale to Korea.
        tap(list.getAdapter().getView(0, null, list), ko(LocalizedStrings.INSTALL_CHECK_LABEL));
        return wall;
    }

    @Test
    public void checkingAnInstalledAppCreditsItsPointsAndHidesIt() throws Exception {
        install("com.advertiser.shop");
        Activity wall = tapInstallCheck();
        // The second list request is the reload that follows a successful claim.
        awaitLoaded(wall, "/offerwall/list.html", 2);

        assertEquals(ko(LocalizedStrings.POINT_ACCUMULATED_MSG), ShadowToast.getTextOfLatestToast());
        assertEquals("m1", server.received("/offerwall/req.html").get(0).params.get("mid"));
        assertEquals(300, offers.points(user));
        // The credited offer is gone from the reloaded list.
        assertEquals(0, listView(wall).getAdapter().getCount());
    }

    @Test
    public void checkingAnAppNotInstalledSaysSoAndShowsTheOffer() throws Exception {
        Activity wall = tapInstallCheck();
        awaitLoaded(wall, "/offerwall/try.html", 1);

        assertEquals(ko(LocalizedStrings.INSTALL_NOT_CONFIRMED_MSG), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An app that is not installed must send no claim request at all.
        assertEquals(0, server.received("/offerwall/req.html").size());
        assertEquals(0, offers.points(user));
    }
}
