/*
 * Checks that EmbeddedDrawableUtil.getDrawableByName finds the images sdk_push_frame and
 * sdk_button on the class path when the test app has none, and gives null for a name with no
 * image.
 */
package com.elbelor.sdk.ui.view.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedDrawableUtilTest {

    @Test
    public void sdkImagesComeFromTheClassPathWhenTheAppHasNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(EmbeddedDrawableUtil.getDrawableByName(context, "sdk_push_frame"));
        assertNotNull(EmbeddedDrawableUtil.getDrawableByName(context, "sdk_button"));
        assertNull(EmbeddedDrawableUtil.getDrawableByName(context, "sdk_no_such_image"));
    }
}
