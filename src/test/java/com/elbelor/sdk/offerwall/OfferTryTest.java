/*
 * Checks the popup a tapped offer row opens. tapFirstOffer clicks the first row, waits for the
 * /offerwall/try.html request and the hidden progress bar, then returns the latest dialog. A paid
 * offer shows its name, points, memo and image, and its join button starts an ACTION_VIEW market
 * link and closes the popup. A zero-point offer shows the event label, and close only dismisses.
 * An offer the server no longer has shows the server's message and reloads the list.
 */
package com.elbelor.sdk.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elbelor.sdk.offerwall.cache.RoundedImageView;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class OfferTryTest extends OfferwallTestCase {

    /** Taps the list's first row; returns the offer popup once it shows. */
    private Dialog tapFirstOffer(Activity wall) throws Exception {
        ListView list = listView(wall);
        // Clicking the row starts the try request; the latest dialog is read only after loading
        // finishes, so it is the offer popup.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        awaitLoaded(wall, "/offerwall/try.html", 1);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingAnOfferShowsItsDetailAndJoinOpensItsLink() throws Exception {
        JSONObject offer = offers.addOffer("m1", 0, "New Game", 200, "com.advertiser.fresh");
        Dialog popup = tapFirstOffer(openOfferwall());

        assertTrue(popup.isShowing());
        View card = popup.getWindow().getDecorView();
        // Points show as the number plus " P", e.g. 200 becomes "200 P".
        assertTrue(texts(card).containsAll(Arrays.asList("New Game", "200 P", offer.getString("ad_memo"))));
        assertEquals(offer.getString("ad_img"), views(card, RoundedImageView.class).get(0).getImageURL());
        assertEquals("m1", server.received("/offerwall/try.html").get(0).params.get("mid"));

        // The join label is matched in Korean, the base class's default locale.
        tap(card, ko(LocalizedStrings.JOIN_EVENT_LABEL));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.advertiser.fresh", link.getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aFreeOfferShowsEventAndCloseOnlyDismisses() throws Exception {
        // A zero-point offer gets the event label instead of a join button.
        offers.addOffer("m1", 0, "Free Gift", 0, "com.advertiser.gift");
        Dialog popup = tapFirstOffer(openOfferwall());

        View card = popup.getWindow().getDecorView();
        assertTrue(texts(card).contains(ko(LocalizedStrings.EVENT_LABEL)));
        tap(card, ko(LocalizedStrings.CLOSE_LABEL));
        assertFalse(popup.isShowing());
        // Close starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOfferGoneFromTheServerShowsItsMessageAndReloadsTheList() throws Exception {
        offers.addOffer("m1", 0, "New Game", 200, "com.advertiser.fresh");
        Activity wall = openOfferwall();
        // Clearing the server's offers after the list has loaded leaves the row on screen while
        // the server no longer knows the offer.
        offers.offers.clear();

        tapFirstOffer(wall);
        // The second list request is the reload after the missing offer.
        awaitLoaded(wall, "/offerwall/list.html", 2);

        assertEquals("no such offer", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listView(wall).getAdapter().getCount());
    }
}
