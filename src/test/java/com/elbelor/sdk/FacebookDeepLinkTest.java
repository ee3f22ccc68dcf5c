/*
 * Checks that trackAttributedFacebookDeepLink calls the vp_tracking_url carried in the deep link,
 * with {ifa} and {type} filled in. On a fresh install the first call sends type install and the
 * device's advertising id. After SdkPreferences marks the app installed, a new SDK instance sends
 * launch.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;

import com.elbelor.standin.StandInServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A Facebook deferred deep link's vp_tracking_url is called with the advertising id and install or launch. */
public class FacebookDeepLinkTest extends SdkTestCase {

    private void trackDeepLink() {
        // The tracking URL is percent-encoded as one query value, so its own ?, & and = survive
        // inside the deep link.
        ElbeLor.getInstance().trackAttributedFacebookDeepLink(Uri.parse("fb123://open?vp_tracking_url="
                + Uri.encode(server.url() + "/attribution?ifa={ifa}&type={type}")));
    }

    @Test
    public void trackingUrlGetsAdvertisingIdAndInstallThenLaunch() throws Exception {
        // The Play services package is installed so that the SDK can get an advertising id for
        // {ifa}.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        init();
        trackDeepLink();
        await(() -> server.received("/attribution").size() == 1);
        StandInServer.Received first = server.received("/attribution").get(0);
        // The expected id is whatever AdvertisingIdClient returns in this environment.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), first.params.get("ifa"));
        assertEquals("install", first.params.get("type"));

        // Waits until the install is recorded in SdkPreferences before starting over, since the
        // second call is expected to report launch.
        await(() -> com.elbelor.sdk.system.SdkPreferences.isInstalled());
        // A new SDK instance stands for the app's next launch, while the saved preferences carry
        // over to it.
        newSdkInstance();
        init();
        trackDeepLink();
        await(() -> server.received("/attribution").size() == 2);
        List<StandInServer.Received> all = server.received("/attribution");
        assertEquals("launch", all.get(1).params.get("type"));
    }
}
