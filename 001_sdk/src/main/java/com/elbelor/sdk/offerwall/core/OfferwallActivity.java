/*
 * Full-screen activity that shows the offer list. It takes OfferwallSettings from the launch
 * intent's mUser extra, or from saved state after recreation. It fixes the orientation from those
 * settings and builds a white vertical layout with a top bar above an AdListView. Its two
 * listeners share the refreshPending flag with onResume, which decides whether returning to the
 * screen reloads the list.
 */
package com.elbelor.sdk.offerwall.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.util.Locale;

import com.elbelor.sdk.offerwall.activity.list.AdListView;
import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.callback.VisibilityListener;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.data.OfferwallSettings;
import com.elbelor.sdk.offerwall.images.HexColors;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.log.Logger;

public class OfferwallActivity extends Activity {
	
	private static final String TAG = "InnocashAdSDKActivity";
	
	private AdListView offerwallView;
	/**
	 * Read in onCreate, saved under user_data and passed on to the contact screen.
	 */
	OfferwallSettings userData;
	/**
	 * The first onResume only sets it; each later onResume refreshes the list while it stays true.
	 */
	boolean refreshPending = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logError(TAG, "onCreate");
		
		// No transition animation on opening; finish() does the same on closing.
		overridePendingTransition(0, 0);
		refreshPending = false;
		
		if (savedInstanceState != null) {
			this.userData = (OfferwallSettings) savedInstanceState
					.getSerializable("user_data");
		} else {
			Intent intent = getIntent();
			try {
				this.userData = (OfferwallSettings) intent
						.getSerializableExtra("mUser");
				// A missing extra is turned into an exception so it shares the toast-and-finish
				// path with a failed cast.
				if (this.userData == null) {
					throw new IllegalArgumentException("mUser");
				}
			} catch (Exception e) {
                Toast.makeText(this, LocalizedStrings.getLocalizedString(LocalizedStrings.USER_INFO_READ_ERROR, Locale.getDefault().getLanguage()), Toast.LENGTH_LONG).show();
				finish();
				// Returning here skips building the layout, which needs non-null settings.
				return;
			}
		}

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Portrait when the settings ask for it, sensor landscape otherwise
		if (userData.isPortrait() == true) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		setContentView(createLayout());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logError(TAG, "onResume");
		if (refreshPending) {
			// Refresh the list when coming back to this screen
			offerwallView.refresh();
		} else {
			refreshPending = true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.logError(TAG, "onPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logError(TAG, "onDestroy");
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	private View createLayout() {
		LinearLayout layout = new LinearLayout(this);
		LayoutParams linearParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(linearParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(HexColors.parseColor("#ffffffff"));
        
        // Top Bar
        layout.addView(ViewHelper.createTopBar(this, buttonListener, userData, "list"));

        // View
        offerwallView = new AdListView(this, userData, refreshListener, true);
        layout.addView(offerwallView.createView());
		
		return layout;
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so both listeners exist when
	 * createLayout uses them.
	 */
	private ActionListener buttonListener = new ActivityButtonListener(this);
	private VisibilityListener refreshListener = new ActivityRefreshListener(this);
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logInfo(TAG, "onSaveInstanceState");
		// Restored in onCreate when the system recreates the activity.
		outState.putSerializable("user_data", this.userData);
	}
}
