package com.elbelor.sdk.offerwall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.SdkTestCase;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.core.OfferwallActivity;
import com.elbelor.sdk.offerwall.core.OfferwallCore;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.standin.OfferwallRoutes;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A host app on a Korean device with an IMEI and Play services, its offerwall pointed at the
 * stand-in server; the user is "user-1".
 */
public abstract class OfferwallTestCase extends SdkTestCase {
    protected static final String IMEI = "356938035643809";
    protected OfferwallRoutes offers;
    protected String user;
    private Locale locale;

    @Before
    public void setUpOfferwall() {
        metaData().putString("com.elbelor.sdk.offerwall.ServerUrl", server.url());
        offers = OfferwallRoutes.of(server);
        user = "client-1/user-1";
        locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        OfferwallCore.getInstance().reset();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        install("com.google.android.gms");
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static String ko(String[] strings) {
        return LocalizedStrings.getLocalizedString(strings, "ko");
    }

    /** The next activity the app started, waited for. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The host inits the offerwall and opens it; returns the list screen once its list is shown. */
    protected Activity openOfferwall() throws Exception {
        init();
        ElbeLor.getInstance().initOfferwall(activity, "user-1");
        awaitInitialized();
        ElbeLor.getInstance().openOfferwall(activity);
        Activity offerwall = Robolectric.buildActivity(OfferwallActivity.class, nextStarted()).setup().get();
        awaitLoaded(offerwall, "/offerwall/list.html", 1);
        return offerwall;
    }

    /**
     * Waits until the offerwall has its ids: ElbeLor runs its calls on several threads, so a call
     * made at once could run before initOfferwall has made the offerwall.
     */
    protected static void awaitInitialized() throws Exception {
        await(() -> OfferwallCore.getInstance().getUserData().getUserInfo().getAdId() != null);
    }

    /** Waits until the server got count requests on path and the screen's progress is hidden. */
    protected void awaitLoaded(final Activity screen, final String path, final int count) throws Exception {
        await(() -> server.received(path).size() >= count
                && views(screen.getWindow().getDecorView(), android.widget.ProgressBar.class).get(0).getVisibility() == View.GONE);
    }

    /** The button at index 0 (left) or 2 (right) of the screen's top bar. */
    protected static View topBarButton(Activity screen, int index) {
        for (ViewGroup view : views(screen.getWindow().getDecorView(), ViewGroup.class)) {
            if (view.getLayoutParams() != null && view.getLayoutParams().height == ViewHelper.dpToPx(screen, 48.0f)) {
                return view.getChildAt(index);
            }
        }
        throw new AssertionError("no top bar");
    }

    /** Picks the row that shows text in the dialog on top. */
    protected static void pick(String text) {
        ListView rows = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (texts(row).contains(text)) {
                rows.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static ListView listView(Activity screen) {
        return views(screen.getWindow().getDecorView(), ListView.class).get(0);
    }

    /** Taps the view that shows text. */
    protected static void tap(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : views(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
