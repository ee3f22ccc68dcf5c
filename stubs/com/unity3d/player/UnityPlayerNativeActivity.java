/*
 * Stand-in for the Unity engine's UnityPlayerNativeActivity, which can't be had here: an Activity whose
 * onCreate makes it UnityPlayer.currentActivity; subclasses override Activity's protected
 * lifecycle methods.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
