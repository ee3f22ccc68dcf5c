package com.elbelor.sdk.offerwall.innoclick;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.offerwall.OfferwallTestCase;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovaluePermissionActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host app of OfferwallTestCase with the innoclick offerwall: ElbeLor hands the app's user id
 * and its client id to the wrapper, which the server sees as pid "user-1" and usid "client-1".
 */
public abstract class InnoclickTestCase extends OfferwallTestCase {
    protected static final String INNO_USER = "user-1/client-1";
    /** What the host's listeners heard, in order. */
    protected final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    protected ActivityController<InnovalueSDKActivity> screen;

    @Before
    public void setUpInnoclick() {
        InnovalueSDK.getInstance().clearInstance();
    }

    /** The host inits the innoclick offerwall and waits for its listener. */
    protected void initInnoclick() throws Exception {
        init();
        ElbeLor.getInstance().initOfferwall(activity, "user-1", new ElbeLor.OfferwallInitListener() {
            public void inited() {
                heard.add("inited");
            }

            public void failedToInit() {
                heard.add("failedToInit");
            }
        });
        await(() -> !heard.isEmpty());
    }

    /** The host inits and opens the offerwall; returns the list screen once its list is shown. */
    protected Activity openInnoclick() throws Exception {
        initInnoclick();
        ElbeLor.getInstance().openOfferwall(activity, isEarned -> heard.add("closed " + isEarned));
        screen = Robolectric.buildActivity(InnovalueSDKActivity.class, nextStarted()).setup();
        awaitLoaded(screen.get(), "/offerwall/list.html", 1);
        return screen.get();
    }

    /**
     * The device grants the permissions and has an account and an Android ID; the host starts the
     * consent screen. Returns it, with its terms dialog showing unless consent was stored before.
     */
    protected ActivityController<InnovaluePermissionActivity> startConsent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("kim@example.com", "com.google"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Intent intent = new Intent(activity, InnovaluePermissionActivity.class).putExtra("mUser", InnovalueSDK.getInstance().getConf());
        return Robolectric.buildActivity(InnovaluePermissionActivity.class, intent).setup();
    }

    /** The user agrees to the terms; waits until the screen has the device IDs and closes. */
    protected void consent() throws Exception {
        final Activity consent = startConsent().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> consent.isFinishing());
    }

    /** Taps the left (back or contact) or the right (close or next) button of a screen's header. */
    protected static void tapHeader(Activity screen, boolean left) {
        String name = left ? "BackClickListener" : "CloseClickListener";
        for (View view : views(screen.getWindow().getDecorView(), View.class)) {
            View.OnClickListener listener = shadowOf(view).getOnClickListener();
            if (listener != null && listener.getClass().getSimpleName().equals(name)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no header button " + name);
    }
}
