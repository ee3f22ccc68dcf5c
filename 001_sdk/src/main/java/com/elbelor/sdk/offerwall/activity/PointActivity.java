/*
 * Shows a user's point history as a list. onCreate gets the user settings from saved state or the
 * launching intent, builds the whole view tree in code, shows a spinner and starts
 * PointListLoader. Results come back through PointLoadListener, which is given this activity, and
 * the package-private refreshList and hideProgress then switch between the list and an
 * empty-history message. pointItems is shared with that listener, and the adapter is built on
 * first use and then reused. The settings are written back in onSaveInstanceState, so a re-created
 * activity can skip the intent.
 */
package com.elbelor.sdk.offerwall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.adapter.PointListAdapter;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.callback.PointListListener;
import com.elbelor.sdk.offerwall.data.OfferwallSettings;
import com.elbelor.sdk.offerwall.data.PointList;
import com.elbelor.sdk.offerwall.images.HexColors;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.loader.PointListLoader;
import com.elbelor.sdk.offerwall.log.Logger;

import java.util.Locale;

public class PointActivity extends Activity {
	private static final String TAG = "InnovaluePointActivity";

	/**
	 * Holds the user settings. Set in onCreate, and every later step reads its language and
	 * orientation, so nothing else may run before it is set.
	 */
	private OfferwallSettings userData = null;
	
	private ListView listView;
	private LinearLayout contentLayout;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private ProgressBar progressBar;
	
	/**
	 * Starts as an empty PointList in onCreate. refreshList decides between the list and the empty
	 * message from its getPoints() size.
	 */
	PointList pointItems = null;
	
	/**
	 * Null until the first non-empty refreshList, which creates it and attaches it to listView.
	 * Later refreshes reuse it.
	 */
	private PointListAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logInfo(TAG, "onCreate()");
		
		// Turns off the enter animation. finish() does the same for the exit.
		overridePendingTransition(0, 0);
		// Android requires window features to be requested before content is set, and setupViews
		// calls setContentView later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A re-created activity takes the settings saved under "user_data" and does not look at
		// the intent again.
		if (savedInstanceState != null) {
			userData = (OfferwallSettings) savedInstanceState.getSerializable("user_data");
		} else {
			Intent intent = getIntent();
			try {
				// A wrong type raises ClassCastException and a missing extra raises the exception
				// below. Both land in the same catch.
				userData = (OfferwallSettings)intent.getSerializableExtra("mUser");
				if (userData == null) {
					throw new IllegalArgumentException("mUser");
				}
			} catch (Exception ex) {
				// userData is unknown here, so the message uses the device's default language. The
				// return stops setupViews and the loader from running.
				Toast.makeText(this, LocalizedStrings.getLocalizedString(LocalizedStrings.USER_INFO_READ_ERROR, Locale.getDefault().getLanguage()), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		
		// Must run before showProgress, because progressBar is only created inside setupViews.
		setupViews();
		
		pointItems = new PointList();
		
		showProgress();
		
		// loadCallback is a field initializer, so it already exists here. The loader reports back
		// to PointLoadListener.
		PointListLoader loader = new PointListLoader(this, userData.getUserInfo(), loadCallback);
		loader.load();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.logInfo(TAG, "onResume()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Logger.logInfo(TAG, "onPause()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Logger.logInfo(TAG, "onDestroy()");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		Logger.logInfo(TAG, "onSaveInstanceState()");
		
		// Read back by onCreate under the same key when the activity is re-created.
		outState.putSerializable("user_data", userData);
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Removes the exit animation; called after super.finish(), as Android expects.
		overridePendingTransition(0, 0);
	}
	
	private View createProgressView() {
		RelativeLayout layout = new RelativeLayout(this);
		
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		
		// 100 by 100 pixels, not dp, centred in the frame that holds the content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		layout.addView(progressBar, params);
		
		return layout;
	}
	
	@SuppressWarnings("deprecation")
	private void setupViews() {
		// Locks the screen to portrait, or to landscape that follows the sensor, from the user
		// settings.
		if (userData.isPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(HexColors.parseColor(HexColors.COLOR_WHITE));
		
		// The top bar gets dialogCallback, so its buttons are handled by PointDialogListener.
		mainLayout.addView(ViewHelper.createTopBar(this, dialogCallback, userData, "point"));
		
		// Content, empty message and progress view are stacked in this frame, in that order, so
		// the progress view is drawn above the other two.
		FrameLayout contentFrame = new FrameLayout(this);
		contentFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.addView(contentFrame);
		
		contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Hidden until refreshList finds at least one point entry.
		contentLayout.setVisibility(View.GONE);
		
		contentFrame.addView(contentLayout);
		
		LinearLayout tlLayout = new LinearLayout(this);
		tlLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tlLayout.setOrientation(LinearLayout.HORIZONTAL);
		tlLayout.setGravity(Gravity.CENTER);
		tlLayout.setPadding(0, 30, 0, 30);
		
		contentLayout.addView(tlLayout);
		
		LinearLayout tlFrameLeft = new LinearLayout(this);
		// Weights 8 and 2 split the header row 80 to 20, so the ad name column gets four times the
		// width of the history column.
		tlFrameLeft.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8));
		tlFrameLeft.setOrientation(LinearLayout.VERTICAL);
		tlFrameLeft.setGravity(Gravity.CENTER);
		
		tlLayout.addView(tlFrameLeft);
		
		TextView tlHeaderLeft = new TextView(this);
		tlHeaderLeft.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tlHeaderLeft.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.AD_NAME_LABEL, userData.getUserInfo().getLanguage()));
		tlHeaderLeft.setGravity(Gravity.CENTER);
		tlHeaderLeft.setTextColor(HexColors.parseColor(HexColors.TEXT_BLACK));
		tlHeaderLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		
		tlFrameLeft.addView(tlHeaderLeft);
		
		LinearLayout tlFrameRight = new LinearLayout(this);
		tlFrameRight.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		tlFrameRight.setOrientation(LinearLayout.VERTICAL);
		tlFrameRight.setGravity(Gravity.CENTER);
		
		tlLayout.addView(tlFrameRight);
		
		TextView tlHeaderRight = new TextView(this);
		tlHeaderRight.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tlHeaderRight.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.HISTORY_LABEL, userData.getUserInfo().getLanguage()));
		tlHeaderRight.setGravity(Gravity.CENTER);
		tlHeaderRight.setTextColor(HexColors.parseColor(HexColors.TEXT_BLACK));
		tlHeaderRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		
		tlFrameRight.addView(tlHeaderRight);
		
		LinearLayout divider = new LinearLayout(this);
		// A 2-pixel line under the header row.
		divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		
		// setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable, which is why the method suppresses deprecation warnings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			divider.setBackground(new ColorDrawable(HexColors.DIVIDER_COLOR));
		} else {
			divider.setBackgroundDrawable(new ColorDrawable(HexColors.DIVIDER_COLOR));
		}
		
		contentLayout.addView(divider);
		
		LinearLayout listLayout = new LinearLayout(this);
		listLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listLayout.setGravity(Gravity.CENTER);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setBackgroundColor(HexColors.parseColor(HexColors.COLOR_TRANSPARENT));
		
		contentLayout.addView(listLayout);
		
		listView = new ListView(this);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setCacheColorHint(HexColors.parseColor(HexColors.COLOR_TRANSPARENT));
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(new ColorDrawable(HexColors.DIVIDER_COLOR));
		listView.setDividerHeight(1);
		listView.setFastScrollEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setSmoothScrollbarEnabled(true);
		
		listLayout.addView(listView);
		
		emptyLayout = new LinearLayout(this);
		emptyLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setGravity(Gravity.CENTER);
		
		// Sits beside contentLayout in the frame. refreshList shows only one of the two at a time.
		contentFrame.addView(emptyLayout);
		
		emptyText = new TextView(this);
		emptyText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyText.setTextColor(HexColors.parseColor(HexColors.HINT_GREY));
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		emptyLayout.addView(emptyText);
		
		// Added last so the progress spinner covers both the list and the empty message.
		contentFrame.addView(createProgressView());
		
		setContentView(mainLayout);
	}
	
	/**
	 * With one or more points, shows the list and clears the message. With zero points, hides the
	 * list and shows the "no history" text. Progress is left alone; hideProgress is a separate
	 * call.
	 */
	final void refreshList() {
		if (pointItems.getPoints().size() > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			
			emptyLayout.setVisibility(View.GONE);
			emptyText.setText(null);
			
			// After the first load the adapter gets the new list and is told to redraw, which
			// keeps its scroll state.
			if (adapter != null) {
				adapter.setPointList(pointItems);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new PointListAdapter(this, pointItems);
				listView.setAdapter(adapter);
			}
		} else {
			contentLayout.setVisibility(View.GONE);
			
			emptyLayout.setVisibility(View.VISIBLE);
			
			emptyText.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.NO_HISTORY_MSG, userData.getUserInfo().getLanguage()));
		}
	}
	
	/**
	 * Relies on progressBar, which createProgressView sets from inside setupViews.
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Field initializers run when the activity is constructed, so both callbacks exist before
	 * onCreate uses them.
	 */
	private PointListListener loadCallback = new PointLoadListener(this);
	private ActionListener dialogCallback = new PointDialogListener(this);
}
