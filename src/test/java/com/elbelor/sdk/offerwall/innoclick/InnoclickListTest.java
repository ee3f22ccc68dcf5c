/*
 * Tests the innoclick offer list, both embedded in a host view and shown as the full screen. The
 * embedded list reports through InnovalueListViewCallback and can be refreshed. On the screen,
 * tapping an offer sends a try request and shows a popup whose join button opens the store page.
 * The install-check button either credits an installed app and reloads the list, or tries the
 * offer instead when the package is absent. heard keeps the host callbacks in order.
 */
package com.elbelor.sdk.offerwall.innoclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListViewCallback;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class InnoclickListTest extends InnoclickTestCase {

    @Test
    public void theEmbeddedListShowsTheOffersAndTheInquiryRowAndRefreshes() throws Exception {
        offers.addOffer("m1", 0, "New Game", 200, "com.advertiser.fresh");
        initInnoclick();

        // The returned view contains the list; the first ListView inside it is used.
        final ListView list = views(InnovalueSDK.getInstance().createOfferwallListView(activity, new InnovalueListViewCallback() {
            public void onReceive() {
                heard.add("received");
            }

            public void onError() {
                heard.add("error");
            }
        }), ListView.class).get(0);
        // With one offer the count is 2: the offer plus an inquiry-and-history row at position 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        await(() -> heard.contains("received"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains(ko(LocalizedText.EARNINGS_INQUIRY_AND_HISTORY)));

        offers.addOffer("m2", 0, "Other Game", 300, "com.advertiser.other");
        InnovalueSDK.getInstance().refreshOfferwallListView(activity);
        // A second offer makes the count 3, and it takes position 1 ahead of the inquiry row.
        await(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Other Game"));
    }

    @Test
    public void tappingAnOfferShowsItsPopupWhoseButtonOpensTheLink() throws Exception {
        offers.addOffer("m1", 0, "New Game", 200, "com.advertiser.fresh");
        ListView list = listView(openInnoclick());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).containsAll(Arrays.asList("New Game", "Install New Game and open it once.")));
        // The try request carries the tapped offer's mid.
        assertEquals("m1", server.received("/offerwall/try.html").get(0).params.get("mid"));

        tap(popup.getWindow().getDecorView(), ko(LocalizedText.JOIN_EVENT));
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The store link is built from the offer's package name.
        assertEquals("market://details?id=com.advertiser.fresh", opened.getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void claimingAnInstalledOfferCreditsItReloadsTheListAndCountsAsEarned() throws Exception {
        // m1 has try_flag set and its package is installed, so it can be claimed; m2 is a plain
        // offer.
        offers.addOffer("m1", 1, "Shop", 300, "com.advertiser.shop").put("try_flag", 1);
        offers.addOffer("m2", 0, "New Game", 200, "com.advertiser.fresh");
        install("com.advertiser.shop");
        ListView list = listView(openInnoclick());

        tap(list.getAdapter().getView(0, null, list), ko(LocalizedText.INSTALL_CHECK));
        // The claim is followed by a second list.html response; the credited offer is gone from
        // it, leaving only m2.
        awaitLoaded(screen.get(), "/offerwall/list.html", 2);

        assertEquals(ko(LocalizedText.POINTS_EARNED), ShadowToast.getTextOfLatestToast());
        // 300 is the claimed offer's payout.
        assertEquals(300, offers.points(INNO_USER));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("New Game"));
        tapHeader(screen.get(), false);
        screen.pause().stop().destroy();
        // After a credit the close reports true, where the close with nothing earned reports
        // false.
        assertEquals(Arrays.asList("inited", "closed true"), heard);
    }

    @Test
    public void claimingAnOfferWhoseAppIsMissingTriesItInstead() throws Exception {
        // The same flagged offer, but its package is never installed.
        offers.addOffer("m1", 1, "Shop", 300, "com.advertiser.shop").put("try_flag", 1);
        ListView list = listView(openInnoclick());

        tap(list.getAdapter().getView(0, null, list), ko(LocalizedText.INSTALL_CHECK));
        await(() -> ShadowDialog.getLatestDialog() != null);

        // Without the app no req.html request goes out and no points are added; a try request and
        // its popup follow instead.
        assertEquals(ko(LocalizedText.INSTALL_NOT_CONFIRMED), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/offerwall/try.html").size());
        assertEquals(0, server.received("/offerwall/req.html").size());
        assertEquals(0, offers.points(INNO_USER));
    }
}
