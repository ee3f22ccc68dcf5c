/*
 * Checks that init tracks install only on the first launch and update only when the app's version
 * name changes. Relaunches are simulated with newSdkInstance, which restarts the SDK singleton but
 * keeps the app's stored preferences.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InitTest extends SdkTestCase {

    @Test
    public void initTracksInstallOnceAndUpdateOnNewVersion() throws Exception {
        init();
        JSONObject install = awaitEvents("install", 1).get(0);
        // Waits until the installed flag is stored; before that, the next launch would still see a
        // first install.
        await(() -> com.elbelor.sdk.system.SdkPreferences.isInstalled());
        assertEquals("client-1", install.getString("clientId"));
        assertEquals(packageName(), install.getString("appId"));

        // the next launch of the same version tracks neither
        newSdkInstance();
        init();
        // The marker upload shows the second launch's uploads have reached the server before the
        // counts are checked.
        ElbeLor.getInstance().trackEvent("marker");
        awaitEvents("u_marker", 1);
        assertEquals(1, server.events("install").size());
        assertEquals(0, server.events("update").size());

        // a launch of a new version tracks an update
        packageInfo().versionName = "2.0";
        newSdkInstance();
        init();
        assertEquals("2.0", awaitEvents("update", 1).get(0).getString("appVersion"));
        assertEquals(1, server.events("install").size());
    }

    private static String packageName() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }
}
