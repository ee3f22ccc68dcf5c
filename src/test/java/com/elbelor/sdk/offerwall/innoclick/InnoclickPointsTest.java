/*
 * Tests reading and spending points through VPOfferwallWrapper with the innoclick backend. A
 * getPoint call made before init sends nothing and is answered once init succeeds. usePoint takes
 * from the server balance and reports what remains, or passes on the server's message when the
 * balance is too small. The listeners append to heard so the order of callbacks can be asserted.
 */
package com.elbelor.sdk.offerwall.innoclick;

import static org.junit.Assert.assertEquals;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.offerwall.GetPointListener;
import com.elbelor.sdk.offerwall.UsePointListener;
import com.elbelor.sdk.offerwall.VPOfferwallWrapper;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class InnoclickPointsTest extends InnoclickTestCase {
    private VPOfferwallWrapper wrapper;

    private final GetPointListener got = new GetPointListener() {
        public void got(int points, String message) {
            heard.add("got " + points);
        }

        public void failedToGet(String message) {
            heard.add("failedToGet " + message);
        }
    };

    private final UsePointListener used = new UsePointListener() {
        public void used(int points, String message) {
            heard.add("used " + points);
        }

        public void failedToUse(String message) {
            heard.add("failedToUse " + message);
        }
    };

    @Before
    public void setUpWrapper() {
        init();
        // A new wrapper is made for each test, after init.
        wrapper = new VPOfferwallWrapper(activity);
    }

    private void initWrapper() throws Exception {
        wrapper.init(activity, "user-1", "client-1", new ElbeLor.OfferwallInitListener() {
            public void inited() {
                heard.add("inited");
            }

            public void failedToInit() {
                heard.add("failedToInit");
            }
        });
    }

    @Test
    public void pointsAreReadOnceInitedAndUsed() throws Exception {
        offers.credit(INNO_USER, "Shop", 300);

        // Called before init, getPoint sends no point_total.html request.
        wrapper.getPoint(activity, got);
        assertEquals(0, server.received("/offerwall/point_total.html").size());
        initWrapper();
        // heard reaching 2 means "inited" followed by the deferred "got 300".
        await(() -> heard.size() == 2);
        // Spending 120 of 300 leaves 180, and used reports that remainder, not the 120 spent.
        wrapper.usePoint(activity, 120, used);
        await(() -> heard.size() == 3);

        assertEquals(Arrays.asList("inited", "got 300", "used 180"), heard);
        assertEquals(180, offers.points(INNO_USER));
    }

    @Test
    public void usingMoreThanTheBalanceFailsWithTheServersMessage() throws Exception {
        offers.credit(INNO_USER, "Shop", 100);
        initWrapper();

        // 120 is more than the 100 balance, so the server's message comes back and the balance
        // stays 100.
        wrapper.usePoint(activity, 120, used);
        await(() -> heard.size() == 2);

        assertEquals(Arrays.asList("inited", "failedToUse not enough points"), heard);
        assertEquals(100, offers.points(INNO_USER));
    }
}
