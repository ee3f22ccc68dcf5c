/*
 * Shows a full-screen white page with a header and a contact image, with enter and exit animations
 * switched off. It reads the user data first and finishes at once when that data cannot be
 * obtained. It then applies the orientation chosen in the user data and builds its views in code.
 * The header receives contactListener, which is created when the activity is constructed and so
 * exists before onCreate runs.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.ColorResources;
import com.elbelor.sdk.offerwall.innoclick.resource.DrawableResources;
import com.elbelor.sdk.offerwall.innoclick.resource.StringResources;
import com.elbelor.sdk.offerwall.innoclick.util.ViewUtils;

import java.util.Locale;

/**
 * Shows a header and a contact image. userData comes from saved state under "user_data" on
 * recreation, otherwise from the "mUser" intent extra. Without it the screen finishes.
 */
public class InnovalueContactUSActivity extends Activity {

	static final String LOG_TAG = InnovalueContactUSActivity.class.getSimpleName();

	private InnovalueUserData userData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(LOG_TAG, "onCreate()");
		// Turns off the enter animation. finish() does the same for the exit animation.
		overridePendingTransition(0, 0);
		
		if (savedInstanceState != null) {
			userData = (InnovalueUserData) savedInstanceState.getSerializable("user_data");
		} else {
			Intent intent  = getIntent();
			try {
				// A failed cast or deserialization lands in the catch block. The toast uses the
				// device language because no user data, and so no user locale, is available yet.
				userData = (InnovalueUserData) intent.getSerializableExtra("mUser");
			} catch(Exception e) {
				Toast.makeText(InnovalueContactUSActivity.this, StringResources.getString(StringResources.USER_DATA_ERROR, Locale.getDefault().getLanguage()), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		// This also covers a missing extra or a saved state without the "user_data" key, both of
		// which give null here.
		if (userData == null) {
			finish();
			return;
		}

		// Must be called before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (userData.isScreenOrientationPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(buildLayout());
	}

	private View buildLayout() {
		LinearLayout base = new LinearLayout(InnovalueContactUSActivity.this);
		base.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		base.setOrientation(LinearLayout.VERTICAL);
		base.setGravity(Gravity.CENTER);
		base.setBackgroundColor(ColorResources.parseColor("#ffffffff"));

		base.addView(ViewUtils.createHeader(InnovalueContactUSActivity.this, contactListener, userData, "point"));

		ImageView image = new ImageView(this);
		image.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setImageDrawable(DrawableResources.getDrawable(getResources(), "contact_us", 0));
		// Converts 50dp into pixels for the current density and applies it as left and right
		// padding, narrowing the image horizontally.
		image.setPadding(ViewUtils.dpToPx(this, 50.0f), 0, ViewUtils.dpToPx(this, 50.0f), 0);
		base.addView(image);

		return base;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(LOG_TAG, "onCreate()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(LOG_TAG, "onCreate()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(LOG_TAG, "onCreate()");
	}
	
	@Override
	public void finish() {
		super.finish();
		Logger.info(LOG_TAG, "finish");
		// Placed after super.finish() so the exit transition is also suppressed.
		overridePendingTransition(0, 0);
	}

	/**
	 * Initialized during construction, before onCreate, so buildLayout can pass it to the header
	 * even though the field is declared below.
	 */
	private ContactListener contactListener = new ContactUsListener(InnovalueContactUSActivity.this);

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the savedInstanceState branch of onCreate restore the same user data after
		// recreation.
		outState.putSerializable("user_data", userData);
	}

}
