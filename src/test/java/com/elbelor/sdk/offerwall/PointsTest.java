/*
 * Checks getPoint and usePoint through one Results object that implements both listeners and
 * records each callback as a line in order. next waits until the line at an index exists, so a
 * test reads the results in order. One test credits 300 points and expects 300, then 180 after
 * using 120, on both the callback and the server. The other expects each failure path: no
 * offerwall yet, too few points, and a server that cannot be reached.
 */
package com.elbelor.sdk.offerwall;

import static org.junit.Assert.assertEquals;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointsTest extends OfferwallTestCase {

    /** Keeps what the point listeners were told, in order. */
    static class Results implements GetPointListener, UsePointListener {
        /**
         * Synchronized, since callbacks add lines while next polls the size.
         */
        final List<String> told = Collections.synchronizedList(new ArrayList<String>());

        public void got(int points, String message) { told.add("got " + points + " " + message); }
        public void failedToGet(String message) { told.add("failedToGet " + message); }
        public void used(int points, String message) { told.add("used " + points + " " + message); }
        public void failedToUse(String message) { told.add("failedToUse " + message); }

        /**
         * Waits until more than index lines exist, then returns that line; index 1 is the second
         * callback.
         */
        String next(int index) throws Exception {
            await(() -> told.size() > index);
            return told.get(index);
        }
    }

    private final Results results = new Results();

    private void initOfferwall() throws Exception {
        init();
        ElbeLor.getInstance().initOfferwall(activity, "user-1");
        awaitInitialized();
    }

    @Test
    public void getPointAndUsePointTellTheServersNumbers() throws Exception {
        offers.credit(user, "Shop", 300);
        initOfferwall();

        ElbeLor.getInstance().getPoint(activity, results);
        // 300 points were credited before init, and getPoint reports them with the server's
        // message "ok".
        assertEquals("got 300 ok", results.next(0));
        ElbeLor.getInstance().usePoint(activity, 120, results);
        // 300 − 120 = 180, both in the callback and on the server.
        assertEquals("used 180 ok", results.next(1));
        assertEquals(180, offers.points(user));
    }

    @Test
    public void failuresReachTheFailureCallbacks() throws Exception {
        init();
        ElbeLor.getInstance().getPoint(activity, results);
        // Without initOfferwall, getPoint fails with an empty message.
        assertEquals("failedToGet ", results.next(0));

        initOfferwall();
        ElbeLor.getInstance().usePoint(activity, 500, results);
        // The user has no points here, so using 500 fails with the server's "not enough points".
        assertEquals("failedToUse not enough points", results.next(1));

        // Pointing the server URL at a port where nothing answers makes both calls fail with the
        // Korean read-error retry text.
        metaData().putString("com.elbelor.sdk.offerwall.ServerUrl", "http://127.0.0.1:1");
        ElbeLor.getInstance().getPoint(activity, results);
        assertEquals("failedToGet " + ko(LocalizedStrings.INFO_READ_ERROR_RETRY), results.next(2));
        ElbeLor.getInstance().usePoint(activity, 10, results);
        assertEquals("failedToUse " + ko(LocalizedStrings.INFO_READ_ERROR_RETRY), results.next(3));
    }
}
