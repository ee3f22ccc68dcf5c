/*
 * Shows a push-promotion popup over a dimmed full-screen background and posts a system
 * notification for the same push. treatIntent runs from onCreate and from onNewIntent. It reads
 * the PushModel extra, builds the views and compares the push timestamp with the last one saved in
 * SDK preferences; a repeated timestamp skips the popup and only sends the open broadcast.
 * executePushAction maps an action URI to opening, closing or viewing. onDestroy cancels the
 * notification by campaign id and lowers the static open counter.
 */
package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.elbelor.sdk.push.PushOpenSender;
import com.elbelor.sdk.ui.view.util.EmbeddedDrawableUtil;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;

public final class VPPopupActivity extends Activity {
	
	private static final String TAG = "VPPopupActivity";
	
    public static final int TYPE_PUSHPROMOTION = 2;
    
    private NotificationManager notiman;
    private PushModel data;

    private RelativeLayout contentLayout;

	/**
	 * Counts live instances: raised in onCreate and lowered in onDestroy, so it is above zero only
	 * while some popup sits between those two calls.
	 */
	private static int interstitialOpened = 0;

	public static boolean isIntertitialOpened() {
		return interstitialOpened > 0;
	}
	
	/**
	 * A missing push extra finishes the activity before any view is built; on the first call this
	 * leaves data null, which onDestroy checks.
	 */
	private void treatIntent(Intent intent, boolean recreate) {
        PushModel pushData = intent.getParcelableExtra("vp_push_data");

        if(pushData == null) {
        	finish();
        	return;
        }
        data = pushData;
        
        notiman = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

    	// The outer layout is a translucent black scrim, and the content layout stays GONE until
    	// createPushPromotionView has filled it.
    	RelativeLayout relativeLayout = new RelativeLayout(this);
    	relativeLayout.setBackgroundColor(Color.parseColor("#99000000"));
    	contentLayout = new RelativeLayout(this);
    	contentLayout.setVisibility(View.GONE);
    	relativeLayout.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	setContentView(relativeLayout);
    	
        SharedPreferences sp = SdkPreferences.getPreferencesFor(this);
        final String lastTimestamp = sp.getString("last_timestamp", "");

        Logger.verbose(TAG, "lastTimestamp:" + lastTimestamp + ", PushTimestamp:" + data.getTimestamp());
        // Duplicate guard: with "1500" saved and a push timestamp of "1500", the popup is skipped,
        // the open broadcast goes out and the activity finishes. A timestamp of "1501" is saved
        // and then shown.
        if(lastTimestamp.equals(data.getTimestamp())) {
            startMainActivity();
            finish();
            return;
        } else {
            // commit writes synchronously, so the next intent is compared against this timestamp.
            sp.edit().putString("last_timestamp", data.getTimestamp()).commit();
        }
        
        createPushPromotionView(this, data);
        showNotification(data);
	}
	

	/**
	 * The broadcast is limited to this app's package by setPackage and carries the same two extras
	 * as the notification's PendingIntent, so both open paths deliver the same data.
	 */
	private void startMainActivity() {
		Intent intent = new Intent(PushOpenSender.ACTION_NOTIFICATION_OPENED);
		intent.putExtra("vp_push_data", data);
		intent.putExtra("vp_package_name", getPackageName());
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	Logger.verbose(TAG, "onNewIntent");
    	treatIntent(intent, true);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.verbose(TAG, "onCreate");
		interstitialOpened++;
		treatIntent(getIntent(), false);
	}
    
    private void showNotification(PushModel data) {
    	final Context context = getApplicationContext();
    	context.getPackageManager();
    	final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	Intent intent = new Intent(PushOpenSender.ACTION_NOTIFICATION_OPENED);

        intent.putExtra("vp_push_data", data);
        intent.putExtra("vp_package_name", context.getPackageName());
        intent.setPackage(context.getPackageName());

        // The request code is the timestamp parsed as a long and cast to int, which keeps only its
        // low 32 bits (4294967297 becomes 1). A non-numeric timestamp throws
        // NumberFormatException. FLAG_UPDATE_CURRENT replaces the extras of an existing pending
        // intent with the same code.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int)Long.parseLong(data.getTimestamp()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        ApplicationInfo ai = CommonUtils.getApplicationInfo(context);
        Notification noti = new NotificationCompat.Builder(this).setSmallIcon(ai.icon)
                .setContentTitle(data.getTitle()).setContentText(data.getMessage()).setContentIntent(pi).build();
        // These fields are set after build() and override the builder. The ticker joins title and
        // message with " - ", defaults turns on sound, vibration and lights, and flags is replaced
        // by auto-cancel alone so a tap clears the notification.
        noti.tickerText = data.getTitle() + " - " + data.getMessage();
        noti.icon = ai.icon;
        noti.defaults = Notification.DEFAULT_ALL;
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        // The notification id is the campaign id parsed as int. onDestroy cancels by the same id, and
        // a non-numeric id throws here.
        nm.notify(Integer.parseInt(data.getCampaignId()), noti);
    }
    
    /**
     * Converts a length in xhdpi design pixels to device pixels; every size in the popup goes
     * through it.
     */
    private int SCALED(final int px) {
        return DipUtils.xhdpiToPx(px);
    }

	/**
	 * Builds a vertical card on the frame drawable: the app icon with the title beside it, then
	 * the message, then a footer with the positive and negative buttons. The card is centred in
	 * contentLayout at 640 scaled units wide.
	 */
	@SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private View createPushPromotionView(Activity activity, PushModel data) {
    	// Initialised with this activity before the first SCALED call below.
    	DipUtils.init(activity);
    	contentLayout.removeAllViews();
    	
    	Drawable frameDrawable = EmbeddedDrawableUtil.getDrawableByName(activity, "sdk_push_frame");
    	Drawable footerDrawable = EmbeddedDrawableUtil.getDrawableByName(activity, "sdk_button");

    	LinearLayout promotionView = new LinearLayout(activity);
    	promotionView.setOrientation(LinearLayout.VERTICAL);
        // setBackground exists only from Jelly Bean on, so older releases use
        // setBackgroundDrawable, whose deprecation warning the method annotation silences.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        	promotionView.setBackgroundDrawable(frameDrawable);
        } else {
        	promotionView.setBackground(frameDrawable);
        }
        
        promotionView.setPadding(SCALED(39), SCALED(39), SCALED(39), SCALED(39));

        // The ids let the rules below refer to the icon. The title sits right of it and is aligned
        // to its top and bottom, so the text is vertically centred against the 96-unit icon.
        final int MAIN_AREA = 1002, PROMO_ICON = 1003;
        RelativeLayout mainArea = new RelativeLayout(activity);
        mainArea.setId(MAIN_AREA);

        ImageView promoImageView = new ImageView(activity);
        promoImageView.setImageResource(CommonUtils.getApplicationInfo(activity).icon);
        promoImageView.setId(PROMO_ICON);
        mainArea.addView(promoImageView, SCALED(96), SCALED(96));
        
        TextView promoTitle = new TextView(activity);
        promoTitle.setText(data.getTitle());
        promoTitle.setTextSize(20);
        promoTitle.setTextColor(Color.parseColor("#ffffff"));
        promoTitle.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams promoTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        promoTitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, PROMO_ICON);
        promoTitleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, PROMO_ICON);
        promoTitleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, PROMO_ICON);
        promoTitleLayoutParams.setMargins(SCALED(26), 0, 0, 0);
        mainArea.addView(promoTitle, promoTitleLayoutParams);
        
        promotionView.addView(mainArea, LayoutParams.MATCH_PARENT, SCALED(122));
        
        TextView promoDesc = new TextView(activity);
        promoDesc.setText(data.getMessage());
        promoDesc.setTextSize(16);
        promoDesc.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams promoDescLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        promoDescLayoutParams.setMargins(0, SCALED(24), 0, SCALED(24));
        promotionView.addView(promoDesc, promoDescLayoutParams);
        
        RelativeLayout footer = new RelativeLayout(activity);

        Button promoYesButton = new Button(activity);
        promoYesButton.setTextSize(16);
        promoYesButton.setTextColor(Color.parseColor("#dddddd"));
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        	promoYesButton.setBackgroundDrawable(footerDrawable);
        } else {
        	promoYesButton.setBackground(footerDrawable);
        }
        promoYesButton.setText(data.getPositiveText()); // positive text 
        promoYesButton.setOnClickListener(new PushClickListener(this, data));
        // Both buttons share the footer drawable and a 270 by 80 unit size, pinned to opposite
        // sides of the footer.
        RelativeLayout.LayoutParams promoYesButtonLayoutParams = new RelativeLayout.LayoutParams(SCALED(270), SCALED(80));
        promoYesButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        footer.addView(promoYesButton, promoYesButtonLayoutParams);

        Button promoNoButton = new Button(activity);
        promoNoButton.setTextSize(16);
        promoNoButton.setTextColor(Color.parseColor("#dddddd"));
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        	promoNoButton.setBackgroundDrawable(footerDrawable);
        } else {
        	promoNoButton.setBackground(footerDrawable);
        }
        promoNoButton.setText(data.getNegativeText());
        promoNoButton.setOnClickListener(new PushAltClickListener(this, data));
        RelativeLayout.LayoutParams promoNoButtonLayoutParams = new RelativeLayout.LayoutParams(SCALED(270), SCALED(80));
        promoNoButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        footer.addView(promoNoButton, promoNoButtonLayoutParams);
        
        promotionView.addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SCALED(640), LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        final int POPUP = 1001;
        promotionView.setId(POPUP);
        contentLayout.addView(promotionView, layoutParams);
        // Shown only once the whole card is attached.
        contentLayout.setVisibility(View.VISIBLE);

    	return contentLayout;
    }
    
    final void executePushAction(String actionUri) {
    	Uri uri = Uri.parse(actionUri);
		
		if("elbelor".equals(uri.getScheme())) {
			if("open".equals(uri.getHost())) {
				startMainActivity();
				finish();
			} else if("close".equals(uri.getHost())) {
				finish();
			}
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				Logger.verbose(TAG, "No activity for action uri: " + actionUri);
			}
			finish();
		}
    }
    
    @Override
    protected void onDestroy() {
    	// data is non-null only after notiman has been set in treatIntent, and the cancel id
    	// matches the one passed to nm.notify.
    	if(data != null) {
    		notiman.cancel(Integer.parseInt(data.getCampaignId()));
    	}
    	interstitialOpened--;
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
