/*
 * Stand-in for the Baidu push SDK's PushManager, which can't be had here: only startWork. It binds
 * the app as Baidu's push service would, with no network: a user id and a channel id, made once per
 * app and kept in its shared preferences, reach the app's PushMessageReceiver as a bind result.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("com.baidu.android.pushservice", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = "baidu-" + UUID.randomUUID();
            prefs.edit().putString("user_id", userId).putString("channel_id", String.valueOf(UUID.randomUUID())).commit();
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("app_id", apiKey).putExtra("user_id", userId)
                .putExtra("channel_id", prefs.getString("channel_id", null)));
    }
}
