/*
 * Tests the innoclick inquiry form and point history, both reached from header buttons.
 * openContact taps the list's left header and waits for cs_search.html. choose opens the first
 * option list still showing the select prompt, reads one row's texts and picks that row. The tests
 * send a full inquiry about a tried offer, check that an incomplete form sends nothing, and read
 * one credited row from the history.
 */
package com.elbelor.sdk.offerwall.innoclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactActivity;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovaluePointActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InnoclickContactTest extends InnoclickTestCase {

    /** From the offer list's contact button: the inquiry form once its options are loaded. */
    private Activity openContact() throws Exception {
        // The left header button of the list screen opens the contact form.
        tapHeader(openInnoclick(), true);
        Activity contact = Robolectric.buildActivity(InnovalueContactActivity.class, nextStarted()).setup().get();
        awaitLoaded(contact, "/offerwall/cs_search.html", 1);
        return contact;
    }

    /** Opens the first unchosen option list of the form and picks the row at position. */
    private static List<String> choose(Activity contact, int position) {
        // Tapping the first view showing the select prompt opens the first unchosen selector, so
        // two calls in a row open the type list and then the ad list.
        tap(contact.getWindow().getDecorView(), ko(LocalizedText.SELECT));
        ListView options = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        List<String> shown = texts(options.getAdapter().getView(position, null, options));
        // With a null view the row is picked by position alone.
        options.performItemClick(null, position, 0);
        return shown;
    }

    @Test
    public void anInquiryAboutATriedOfferReachesTheServer() throws Exception {
        offers.addOffer("m1", 0, "New Game", 200, "com.advertiser.fresh");
        offers.addOffer("m2", 0, "Other Game", 300, "com.advertiser.other");
        Activity list = openInnoclick();
        // Clicking the first offer shows its popup; closing it leaves m1 tried while m2 stays
        // untried.
        listView(list).performItemClick(null, 0, 0);
        await(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ko(LocalizedText.CLOSE));
        // The same steps as openContact, written out because the list activity is needed for the
        // steps before.
        tapHeader(list, true);
        Activity contact = Robolectric.buildActivity(InnovalueContactActivity.class, nextStarted()).setup().get();
        awaitLoaded(contact, "/offerwall/cs_search.html", 1);

        // Row 0 of the type list is the ad-partnership type, sent as ad_type "1"; row 0 of the ad
        // list is the tried offer, not the untried m2.
        assertTrue(choose(contact, 0).contains(ko(LocalizedText.ADS_PARTNERSHIP)));
        assertTrue(choose(contact, 0).contains("New Game"));
        List<EditText> fields = views(contact.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("Kim");
        fields.get(1).setText("kim@example.com");
        fields.get(2).setText("01012345678");
        fields.get(3).setText("No points yet");
        tap(contact.getWindow().getDecorView(), ko(LocalizedText.SUBMIT_INQUIRY));
        await(() -> contact.isFinishing());

        assertEquals(ko(LocalizedText.INQUIRY_REGISTERED), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = offers.inquiries.get(0);
        // The six fields are compared as one list, so a failure shows them all at once.
        assertEquals(Arrays.asList("1", "m1", "Kim", "kim@example.com", "01012345678", "No points yet"),
                Arrays.asList(sent.get("ad_type"), sent.get("mid"), sent.get("uname"), sent.get("uemail"), sent.get("uphone"), sent.get("context")));
    }

    @Test
    public void anIncompleteFormNamesWhatIsMissingAndSendsNothing() throws Exception {
        Activity contact = openContact();

        tap(contact.getWindow().getDecorView(), ko(LocalizedText.SUBMIT_INQUIRY));
        assertEquals(ko(LocalizedText.SELECT_INQUIRY_AD), ShadowToast.getTextOfLatestToast());
        choose(contact, 0);
        // With no tried offer, once the type is chosen the ad list holds only the other choice.
        assertEquals(Arrays.asList(ko(LocalizedText.OTHER)), choose(contact, 0));
        tap(contact.getWindow().getDecorView(), ko(LocalizedText.SUBMIT_INQUIRY));
        assertEquals(ko(LocalizedText.ENTER_NAME), ShadowToast.getTextOfLatestToast());
        // The two rejected submits posted nothing to cs_reg.html.
        assertEquals(0, server.received("/offerwall/cs_reg.html").size());
    }

    @Test
    public void thePointHistoryListsTheUsersCredits() throws Exception {
        // Credits go to INNO_USER, the user-1 and client-1 pair the server sees for this host.
        offers.credit(INNO_USER, "Shop", 300);
        // The right header button of the contact form opens the point history.
        tapHeader(openContact(), false);
        Activity history = Robolectric.buildActivity(InnovaluePointActivity.class, nextStarted()).setup().get();
        awaitLoaded(history, "/offerwall/point_list.html", 1);

        ListView rows = listView(history);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).containsAll(Arrays.asList("Shop", "300")));
    }
}
