/*
 * Shows a push message as a card over a dimmed background, with a title, a message and two action
 * buttons, and also posts a matching system notification. Each incoming intent goes through
 * treatIntent, which compares the push's unique key with the last key stored in shared preferences
 * so that one push is shown and notified only once. The buttons take action URIs: the "elbelor"
 * scheme opens or closes the popup, and any other URI is started as a view intent. Opening sends a
 * NOTIFICATION_OPENED broadcast with the push data, and onDestroy cancels the notification through
 * the campaign id it was posted with.
 */
package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbelor.sdk.push.PushModel;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.ui.view.drawable.EmbededBitmapDrawableUtil;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.VPLog;

public final class VPPopupActivity extends Activity {

    private final static String TAG = "VPPopupActivity";
    /**
     * Replaced on every treatIntent; it becomes visible only once createPushPromotionView has
     * filled it.
     */
    private RelativeLayout contentLayout;
    /**
     * Holds the push currently shown; onDestroy and startMainActivity read it.
     */
    private PushModel data;
    /**
     * True when the activity was recreated from saved state. The same intent then arrives again,
     * and the card is rebuilt instead of the activity closing.
     */
    private boolean restored;

    @SuppressLint("CommitPrefEdits")
    private void treatIntent(Intent inIntent) {
        // An intent without push data ends the activity before any layout or preference work.
        PushModel dataLocal = inIntent.getParcelableExtra("vp_push_data");
        if (dataLocal == null) {
            finish();
            return;
        }
        
        // Read before contentLayout is replaced below, because the new layout always starts as
        // GONE and would make the check false.
        boolean cardShown = restored
                || (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE);
        this.data = dataLocal;
        
        RelativeLayout globalLayout = new RelativeLayout(this);
        globalLayout.setBackgroundColor(Color.parseColor("#99000000"));

        contentLayout = new RelativeLayout(this);
        contentLayout.setVisibility(View.GONE);

        globalLayout.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setContentView(globalLayout);

        SharedPreferences pref = PreferenceHelper.getSharedPreferences(this);

        String lastTimestamp = pref.getString("last_timestamp", "");

        VPLog.v(TAG, "lastTimestamp:" + lastTimestamp + ", PushTimestamp:" + data.getUniqueKey());

        // The same unique key as the last push shown means this push was already handled. If this
        // activity already showed the card, it is rebuilt; otherwise only the opened broadcast is
        // sent and the activity closes.
        if (lastTimestamp.equals(data.getUniqueKey())) {
            if (cardShown) {
                createPushPromotionView(this, data);
                return;
            }
            startMainActivity();
            finish();
            return;
        }

        // The key is stored with a synchronous commit before the card shows, so a repeated
        // delivery of the same push takes the already-handled branch.
        pref.edit().putString("last_timestamp", data.getUniqueKey()).commit();

        createPushPromotionView(this, data);
        
        showNotification(data);
    }
    
    private void startMainActivity() {
        // Sends the same action and extras as the notification's content intent, so tapping open
        // on the card and tapping the notification reach the same receiver.
        Intent intent = new Intent("com.elbelor.sdk.push.NOTIFICATION_OPENED");
        intent.putExtra("vp_push_data", data);
        intent.putExtra("vp_package_name", this.getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VPLog.v(TAG, "onNewIntent");
        treatIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        VPLog.v(TAG, "onCreate");
        // Must be set before treatIntent, which reads it to decide whether the card was already
        // showing.
        restored = savedInstanceState != null;

        Intent inIntent = getIntent();
        treatIntent(inIntent);
    }
    
    private void showNotification(PushModel push) {
        Context applicationContext = getApplicationContext();
        NotificationManager notiman = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        Intent intent = new Intent("com.elbelor.sdk.push.NOTIFICATION_OPENED");
        intent.putExtra("vp_push_data", push);
        intent.putExtra("vp_package_name", applicationContext.getPackageName());
        // Restricting the broadcast to this app's package keeps the notification tap inside the
        // app.
        intent.setPackage(applicationContext.getPackageName());
        
        // use timestamp as request code to generate an unique PendingIntent
        PendingIntent contentIntent = PendingIntent.getBroadcast(
                applicationContext, (int)Long.parseLong(push.getUniqueKey()),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        ApplicationInfo appInfo = SdkUtils.getApplicationIcon(applicationContext);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
        .setTicker(push.getTitle() + " - " + push.getMessage()).setSmallIcon(appInfo.icon)
        .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentTitle(push.getTitle())
        .setContentText(push.getMessage()).setContentIntent(contentIntent);
        
        Notification noti = builder.build();
        
        // just use campaign id as notification id
        notiman.notify(Integer.parseInt(push.getCampaignId()), noti);
    }

    /**
     * Converts sizes given for an extra-high-density layout into pixels for this device.
     */
    private int SCALED(int px) {
        return DipUtils.fromXHighDensityPixel(px);
    }

    @SuppressLint("NewApi")
    private View createPushPromotionView(Activity activity, final PushModel data) {
        // DipUtils is initialized with this activity before any SCALED call below.
        DipUtils.init(activity);
        
        contentLayout.removeAllViews();
        Drawable frame = EmbededBitmapDrawableUtil.getEmbededDrawable(activity, "sdk_push_frame");
        
        LinearLayout layout2 = new LinearLayout(activity);
        layout2.setOrientation(LinearLayout.VERTICAL);
        if (Build.VERSION.SDK_INT < 16) {
            layout2.setBackgroundDrawable(frame);
        } else {
            layout2.setBackground(frame);
        }
        int layout2Padding = SCALED(39);
        layout2.setPadding(layout2Padding, layout2Padding, layout2Padding, layout2Padding);

        RelativeLayout titleLayout = new RelativeLayout(activity);
        // These ids let the RelativeLayout rules refer to siblings; the title refers to the icon
        // through id 1003.
        titleLayout.setId(1002);

        ImageView icon = new ImageView(activity);
        ApplicationInfo appInfo = SdkUtils.getApplicationIcon(activity);
        icon.setImageResource(appInfo.icon);
        icon.setId(1003);
        titleLayout.addView(icon, SCALED(96), SCALED(96));

        TextView titleView = new TextView(activity);
        titleView.setText(data.getTitle());
        titleView.setTextSize(20);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams titleViewLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning the title to the icon's top and bottom gives it the 96-unit icon height, so
        // vertical centering lines it up with the icon.
        titleViewLP.addRule(RelativeLayout.RIGHT_OF, 1003);
        titleViewLP.addRule(RelativeLayout.ALIGN_TOP, 1003);
        titleViewLP.addRule(RelativeLayout.ALIGN_BOTTOM, 1003);
        titleViewLP.setMargins(SCALED(26), 0, 0, 0);
        titleLayout.addView(titleView, titleViewLP);

        layout2.addView(titleLayout, LayoutParams.MATCH_PARENT, SCALED(122));

        TextView messageView = new TextView(activity);
        messageView.setText(data.getMessage());
        messageView.setTextSize(16);
        messageView.setTextColor(Color.parseColor("#ffffff"));

        LinearLayout.LayoutParams messageViewLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int messageViewMargin = SCALED(24);
        messageViewLP.setMargins(0, messageViewMargin, 0, messageViewMargin);

        layout2.addView(messageView, messageViewLP);

        RelativeLayout buttonLayout = new RelativeLayout(activity);
        Drawable btn = EmbededBitmapDrawableUtil.getEmbededDrawable(activity, "sdk_button");

        Button positiveButton = new Button(activity);
        positiveButton.setTextSize(16);
        positiveButton.setTextColor(Color.parseColor("#dddddd"));
        if (Build.VERSION.SDK_INT < 16) {
            positiveButton.setBackgroundDrawable(btn);
        } else {
            positiveButton.setBackground(btn);
        }
        positiveButton.setText(data.getPositiveText());
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                executePushAction(data.getPositiveAction());
            }
        });
        // Within the 640-unit card and its 39-unit padding, 562 units remain, so the two 270-unit
        // buttons at opposite edges leave a 22-unit gap.
        RelativeLayout.LayoutParams positiveButtonLP = new RelativeLayout.LayoutParams(SCALED(270),
                SCALED(80));
        positiveButtonLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonLayout.addView(positiveButton, positiveButtonLP);

        Button negativeButton = new Button(activity);
        negativeButton.setTextSize(16);
        negativeButton.setTextColor(Color.parseColor("#dddddd"));
        if (Build.VERSION.SDK_INT < 16) {
            negativeButton.setBackgroundDrawable(btn);
        } else {
            negativeButton.setBackground(btn);
        }
        negativeButton.setText(data.getNegativeText());
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                executePushAction(data.getNegativeAction());
            }
        });
        RelativeLayout.LayoutParams negativeButtonLP = new RelativeLayout.LayoutParams(SCALED(270),
                SCALED(80));
        negativeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.addView(negativeButton, negativeButtonLP);

        layout2.addView(buttonLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(SCALED(640),
                LayoutParams.WRAP_CONTENT);
        param2.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout2.setId(1001);

        contentLayout.addView(layout2, param2);

        // Only a fully built card is made visible; treatIntent later relies on this visibility to
        // know the card was shown.
        contentLayout.setVisibility(View.VISIBLE);

        return contentLayout;
    }

    private void executePushAction(String action) {
        Uri uri = Uri.parse(action);
        if ("elbelor".equals(uri.getScheme())) {
            if ("open".equals(uri.getHost())) {
                startMainActivity();
                finish();
            } else if ("close".equals(uri.getHost())) {
                finish();
            }
        } else {
            // Other URIs open in whatever app handles them. If none exists, the miss is only
            // logged, and the popup closes either way.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                VPLog.v(TAG, "No activity for action: " + action);
            }
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Data is null only when the activity ended for lack of push data; otherwise the
        // notification for this campaign is removed along with the popup.
        if (data != null) {
            NotificationManager notiman = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notiman.cancel(Integer.parseInt(data.getCampaignId()));
        }
        super.onDestroy();
    }
    
}
