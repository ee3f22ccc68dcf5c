/*
 * Tests the point history screen, which takes two steps to reach: the list's top bar opens the
 * inquiry form, and that form's third top-bar button opens PointActivity. openHistory returns the
 * screen only after its point_list.html response. One test credits the user once and reads the
 * single row; the other expects the no-history message.
 */
package com.elbelor.sdk.offerwall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.elbelor.sdk.offerwall.OfferwallTestCase;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class PointActivityTest extends OfferwallTestCase {

    /** From the inquiry form's top bar, which the list's top bar opens. */
    private Activity openHistory() throws Exception {
        topBarButton(openOfferwall(), 0).performClick();
        Activity form = Robolectric.buildActivity(ContactActivity.class, nextStarted()).setup().get();
        // The history button has to be visible on the form before the click means anything.
        assertEquals(View.VISIBLE, topBarButton(form, 2).getVisibility());
        topBarButton(form, 2).performClick();
        Activity history = Robolectric.buildActivity(PointActivity.class, nextStarted()).setup().get();
        awaitLoaded(history, "/offerwall/point_list.html", 1);
        return history;
    }

    @Test
    public void theHistoryListsTheCredits() throws Exception {
        offers.credit(user, "Shop", 300);
        ListView rows = listView(openHistory());

        assertEquals(1, rows.getAdapter().getCount());
        // A row shows the credit's title and then its amount as text.
        assertEquals(Arrays.asList("Shop", "300"), texts(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void anEmptyHistorySaysThereAreNoCredits() throws Exception {
        Activity history = openHistory();

        assertTrue(texts(history.getWindow().getDecorView()).contains(ko(LocalizedStrings.NO_HISTORY_MSG)));
    }
}
