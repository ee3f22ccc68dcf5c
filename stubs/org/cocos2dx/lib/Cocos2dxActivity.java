/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which can't be had here: an Activity whose
 * onCreate makes it the engine's context; runOnGLThread runs the action on the UI thread, which
 * stands for the game's GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
