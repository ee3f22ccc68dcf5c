/*
 * Tests the inquiry form reached from the offerwall list. openForm uses the list's top bar to
 * start ContactActivity and waits for its search request. selectors and submit find the form's
 * controls by their visible labels. The first test tries an ad, fills every field and checks that
 * each value reaches the recorded inquiry. The second submits after each field is filled and
 * checks the message shown each time, and that nothing is posted.
 */
package com.elbelor.sdk.offerwall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.OfferwallTestCase;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactActivityTest extends OfferwallTestCase {

    /** From the list's top bar; returns the form once the ads to ask about are loaded. */
    private Activity openForm(Activity wall) throws Exception {
        // Robolectric does not launch the started activity itself, so the intent the click started
        // is replayed into a controller for the form.
        topBarButton(wall, 0).performClick();
        Activity form = Robolectric.buildActivity(ContactActivity.class, nextStarted()).setup().get();
        // Waiting for one cs_search.html response means the ad choices are loaded before any test
        // opens the ad selector.
        awaitLoaded(form, "/offerwall/cs_search.html", 1);
        return form;
    }

    /** The type and ad selectors, in that order. */
    private static List<TextView> selectors(Activity form) {
        List<TextView> found = new ArrayList<TextView>();
        // Views are matched on showing the choice label, so the result reflects the form at the
        // time of the call; the tests take it before any pick.
        for (TextView view : views(form.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(ko(LocalizedStrings.CHOICE_LABEL))) {
                found.add(view);
            }
        }
        return found;
    }

    private static void submit(Activity form) {
        // The submit control is found by its label text, not by an id.
        tap(form.getWindow().getDecorView(), ko(LocalizedStrings.SUBMIT_LABEL));
    }

    @Test
    public void theFormSendsAnInquiryAboutATriedAd() throws Exception {
        offers.addOffer("m1", 0, "New Game", 200, "com.advertiser.fresh");
        Activity wall = openOfferwall();
        ListView list = listView(wall);
        // Clicking row 0 makes m1 a tried ad through a try.html request; awaiting that response
        // and dismissing its popup leaves the wall ready for the top bar.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        awaitLoaded(wall, "/offerwall/try.html", 1);
        ShadowDialog.getLatestDialog().dismiss();

        Activity form = openForm(wall);
        List<TextView> selectors = selectors(form);
        selectors.get(0).performClick();
        // The point-payout type chosen here is what the inquiry later carries as ad_type "2".
        pick(ko(LocalizedStrings.POINT_PAYOUT_LABEL));
        selectors.get(1).performClick();
        // With one tried ad the ad dialog holds 2 rows, one more than the tried ads; the test
        // picks "New Game" from it.
        assertEquals(2, views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).getAdapter().getCount());
        pick("New Game");
        // EditTexts come in layout order: name, email, phone, content, matching the uname, uemail,
        // uphone and context fields asserted below.
        List<EditText> inputs = views(form.getWindow().getDecorView(), EditText.class);
        inputs.get(0).setText("Kim");
        inputs.get(1).setText("kim@example.com");
        inputs.get(2).setText("01012345678");
        inputs.get(3).setText("No points yet");
        assertEquals(ko(LocalizedStrings.CONTENT_LABEL), inputs.get(3).getHint().toString());
        submit(form);
        // Both conditions are awaited together because the inquiry is recorded when the request
        // arrives and the form finishes only after the response.
        await(() -> offers.inquiries.size() == 1 && form.isFinishing());

        Map<String, String> inquiry = offers.inquiries.get(0);
        assertEquals("2", inquiry.get("ad_type"));
        // mid is the id of the ad picked by title, not the title itself.
        assertEquals("m1", inquiry.get("mid"));
        assertEquals("Kim", inquiry.get("uname"));
        assertEquals("kim@example.com", inquiry.get("uemail"));
        assertEquals("01012345678", inquiry.get("uphone"));
        assertEquals("No points yet", inquiry.get("context"));
        assertEquals(ko(LocalizedStrings.INQUIRY_REGISTERED_MSG), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittingWithAFieldLeftEmptySaysWhichAndSendsNothing() throws Exception {
        // No offer is tried here, so no tried ad exists to choose.
        Activity form = openForm(openOfferwall());
        List<TextView> selectors = selectors(form);
        List<EditText> inputs = views(form.getWindow().getDecorView(), EditText.class);

        // Each submit names the first missing field, in the order type, ad, name, mail, phone,
        // content; filling one field moves the message one step.
        submit(form);
        assertEquals(ko(LocalizedStrings.SELECT_INQUIRY_TYPE_MSG), ShadowToast.getTextOfLatestToast());
        selectors.get(0).performClick();
        pick(ko(LocalizedStrings.AD_REWARD_LABEL));
        submit(form);
        assertEquals(ko(LocalizedStrings.SELECT_AD_MSG), ShadowToast.getTextOfLatestToast());
        selectors.get(1).performClick();
        // Without tried ads the other choice is what fills the ad selector.
        pick(ko(LocalizedStrings.OTHER_LABEL));
        submit(form);
        assertEquals(ko(LocalizedStrings.ENTER_NAME_MSG), ShadowToast.getTextOfLatestToast());
        inputs.get(0).setText("Kim");
        submit(form);
        assertEquals(ko(LocalizedStrings.ENTER_MAIL_MSG), ShadowToast.getTextOfLatestToast());
        inputs.get(1).setText("kim@example.com");
        submit(form);
        assertEquals(ko(LocalizedStrings.ENTER_PHONE_MSG), ShadowToast.getTextOfLatestToast());
        inputs.get(2).setText("01012345678");
        submit(form);
        assertEquals(ko(LocalizedStrings.ENTER_CONTENT_MSG), ShadowToast.getTextOfLatestToast());

        // A zero-filled char array of length 300 with each '\0' replaced gives 300 'x' characters.
        inputs.get(3).setText(new String(new char[300]).replace('\0', 'x'));
        // The content field holds at most 255 characters, so 300 typed becomes 255.
        assertEquals(255, inputs.get(3).getText().length());
        // All six rejected submits together sent no cs_reg.html request.
        assertEquals(0, server.received("/offerwall/cs_reg.html").size());
    }
}
