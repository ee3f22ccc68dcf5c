/*
 * Receives Baidu push service callbacks and bridges them into the SDK. A successful bind registers
 * the returned user id as the push token, and a pass-through message is reduced to its vp and aps
 * fields and handed to PushHelper.treatPushMessage. The other callbacks only log their arguments.
 */
package com.elbelor.sdk.push;

import android.content.Context;
import android.os.Bundle;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VPBaiduPushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onBind : " + responseString);

        // The Baidu user id serves as the push token and is registered only when non-empty;
        // errorCode is logged but doesn't gate registration.
        if (StringUtils.isNotEmpty(userId)) {
            ElbeLor.getInstance().registerPushToken(userId);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onUnbind " + errorCode + " " + requestId);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onSetTags " + errorCode + " " + requestId);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onDelTags " + errorCode + " " + requestId);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onListTags " + errorCode + " " + requestId);
    }

    /**
     * message is the pass-through payload as a JSON string; a parse failure is printed and nothing
     * is shown.
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onMessage " + message + " " + customContentString);

        try {
            JSONObject json = new JSONObject(message);
            Bundle extra = new Bundle();

            // optString gives an empty string for a missing key, so treatPushMessage gets non-null
            // vp and aps values; other fields of the message are not forwarded.
            extra.putString("vp", json.optString("vp"));
            extra.putString("aps", json.optString("aps"));

            // The boolean result is ignored here; all display decisions are made inside
            // treatPushMessage.
            PushHelper.treatPushMessage(context, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        PushModel push = new PushModel();
        try {
            // ci and tci are read with optString, so missing keys become empty strings; if
            // customContentString isn't valid JSON the error is printed and title and message are
            // left unset as well.
            JSONObject json = new JSONObject(customContentString);
            push.setTitle(title);
            push.setMessage(description);
            push.setCampaignId(json.optString("ci"));
            push.setTargetCampaignId(json.optString("tci"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onNotificationClicked " + title + " "
                + description + " " + customContentString);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        VPLog.d(TAG, "[BAIDU PUSH RECEIVER] onNotificationArrived " + title + " "
                + description + " " + customContentString);
    }

}
