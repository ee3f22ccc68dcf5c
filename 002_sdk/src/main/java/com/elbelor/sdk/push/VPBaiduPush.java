/*
 * Starts the Baidu push service with the given API key.
 */
package com.elbelor.sdk.push;

import android.content.Context;

public class VPBaiduPush {
    public static void init(Context context, String apiKey) {
        com.baidu.android.pushservice.PushManager.startWork(context, 0, apiKey);
    }
}
