/*
 * Tests the innoclick side screens. Agreeing or disagreeing on the consent screen is checked for
 * what each stores. The contact-us screen is checked for its image and for closing from its
 * header. Every innoclick activity given a non-user mUser extra is checked to show the user-info
 * error and finish.
 */
package com.elbelor.sdk.offerwall.innoclick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.preference.Preferences;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactActivity;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovalueContactUSActivity;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovaluePermissionActivity;
import com.elbelor.sdk.offerwall.innoclick.ui.InnovaluePointActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class InnoclickScreensTest extends InnoclickTestCase {

    @Test
    public void agreeingToTheTermsIsStoredAndCollectsTheDeviceIds() throws Exception {
        initInnoclick();
        // consent grants the permissions and sets an account and an Android ID, which are the
        // values collected below.
        consent();

        assertTrue(Preferences.getInstance().getTermsAgreeState(activity));
        InnovalueUser user = InnovalueSDK.getInstance().getConf().getUser();
        // Device id, account name and Android ID as collected after agreeing.
        assertEquals(Arrays.asList(IMEI, "kim@example.com", "a1b2c3d4"), Arrays.asList(user.getDeviceID(), user.getAccountID(), user.getAndroidID()));
        // The ad id and MAC address are only checked to be present, since the test sets neither.
        assertNotNull(user.getAdID());
        assertNotNull(user.getMacAddress());
    }

    @Test
    public void disagreeingIsStoredAndDropsTheUserData() throws Exception {
        initInnoclick();
        final Activity consent = startConsent().get();
        // The terms dialog's negative button declines.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        await(() -> consent.isFinishing());
        assertFalse(Preferences.getInstance().getTermsAgreeState(activity));
        // Declining leaves the user without a pid.
        assertNull(InnovalueSDK.getInstance().getConf().getUser().getPid());
    }

    @Test
    public void theContactUsScreenShowsItsImageAndClosesFromItsHeader() throws Exception {
        // The screen reads its user data from the mUser extra.
        Intent intent = new Intent(activity, InnovalueContactUSActivity.class).putExtra("mUser", InnovalueSDK.getInstance().getConf());
        Activity contactUs = Robolectric.buildActivity(InnovalueContactUSActivity.class, intent).setup().get();

        List<ImageView> images = views(contactUs.getWindow().getDecorView(), ImageView.class);
        // The last ImageView in the layout holds the screen's image.
        assertNotNull(images.get(images.size() - 1).getDrawable());
        tapHeader(contactUs, true);
        assertTrue(contactUs.isFinishing());
    }

    @Test
    public void aScreenStartedWithoutUserDataSaysSoAndCloses() throws Exception {
        // The close listener registered here yields the single "closed false" checked at the end.
        InnovalueSDK.getInstance().startInnovalueActivity(activity, isEarned -> heard.add("closed " + isEarned));
        for (Class<? extends Activity> type : Arrays.asList(InnovalueSDKActivity.class, InnovalueContactActivity.class,
                InnovaluePointActivity.class, InnovaluePermissionActivity.class, InnovalueContactUSActivity.class)) {
            // A String is put where user data belongs.
            Intent intent = new Intent(activity, type).putExtra("mUser", "not user data");
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();

            // Each screen finishes during create; the class name labels the assertion if one
            // fails.
            assertTrue(type.getSimpleName(), screen.get().isFinishing());
            assertEquals(ko(LocalizedText.ERROR_USER_INFO), ShadowToast.getTextOfLatestToast());
            // Each controller is destroyed before the next screen is built.
            screen.destroy();
        }
        // Across the five screens only one close is reported.
        assertEquals(Arrays.asList("closed false"), heard);
    }
}
