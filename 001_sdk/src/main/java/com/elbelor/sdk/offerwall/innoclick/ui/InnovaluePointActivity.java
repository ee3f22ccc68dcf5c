/*
 * Shows the user's point history on a screen built entirely in code. onCreate takes the user data
 * from the saved state or else from the "mUser" intent extra, and closes with a toast if it is
 * missing. It then builds the layout, shows the loading indicator and starts a PointListLoader
 * whose result goes to PointLoadListener. That listener hides the indicator, stores the loaded
 * list in pointList and calls refreshList, which switches between the list and an empty-state
 * message. The header's left button, through PointDialogButtonListener, closes the screen.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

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

import com.elbelor.sdk.offerwall.innoclick.adapter.PointListAdapter;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.data.PointItemList;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.listener.ItemListListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.PointListLoader;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

/** 포인트 내역 화면 */
public class InnovaluePointActivity extends Activity {
	private static final String TAG = "InnovaluePointActivity";

	/**
	 * Set in onCreate and written to the saved state under "user_data", so a recreated activity
	 * restores it without reading the intent again.
	 */
	private InnovalueUserData userData = null;

	private ListView listView = null;
	private LinearLayout listContainer = null;
	private LinearLayout emptyContainer = null;
	private TextView emptyText = null;
	private ProgressBar progressBar = null;
	/**
	 * Package-visible so that PointLoadListener can replace it with the loaded list. Until then it
	 * holds the empty list created in onCreate.
	 */
	PointItemList pointList = null;
	private PointListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "onCreate()");

		overridePendingTransition(0, 0); // 화면 전환 애니메이션 제거

		// A window feature must be requested before content is set. buildLayout calls
		// setContentView later, so this line has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A saved state takes precedence over the intent, so after recreation the "mUser" extra is
		// not consulted.
		if (savedInstanceState != null) {
			userData = (InnovalueUserData) savedInstanceState
					.getSerializable("user_data");
		} else {
			Intent intent = getIntent();
            
            try {
                userData = (InnovalueUserData) intent
                        .getSerializableExtra("mUser");
                if (userData == null) {
                    // This is thrown only to reach the catch below. A missing extra and a failed
                    // cast therefore both end in the same toast and finish.
                    throw new IllegalArgumentException("mUser");
                }
            } catch (Exception e) {
                // No user locale is available at this point, so the message uses the locale code
                // of a newly created InnovalueUser.
                Toast.makeText(
                        InnovaluePointActivity.this,
                        LocalizedText.localize(LocalizedText.ERROR_USER_INFO,
                                new InnovalueUser().getLocaleCode()),
                        Toast.LENGTH_LONG).show();
                finish();
                // Returning here skips buildLayout and the loader, and both of them dereference
                // userData.
                return;
            }
		}

		// This must run before showLoading, because progressBar is only created in
		// createLoadingView during buildLayout.
		buildLayout();

		// Load Point List
		pointList = new PointItemList();

		showLoading();
		// The result is delivered to loadListener, and this activity serves as the loader's
		// context.
		PointListLoader loader = new PointListLoader(this,
				userData.getUser(), loadListener);
		loader.loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(TAG, "onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy()");

	}

	@Override
	public void finish() {
		// Every finish of this activity, including those triggered by the listeners, suppresses
		// the closing transition here.
		super.finish();
		overridePendingTransition(0, 0); // 화면 전환 애니메이션 제거
	}

	private View createLoadingView() {
		RelativeLayout layout = new RelativeLayout(this);

		// The indicator has a fixed size of 100 by 100 pixels and is centered in its
		// RelativeLayout.
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				100, 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		layout.addView(progressBar, params);
		return layout;
	}

	/**
	 * Field initializers run at construction, before onCreate, so the listener exists when the
	 * loader is created.
	 */
	private ItemListListener loadListener = new PointLoadListener(this);

	private void buildLayout() {

		// The orientation comes from the user data, not from the device setting: portrait, or else
		// sensor-driven landscape.
		if (userData.isScreenOrientationPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));

		// Header
		View headerBar = UiUtils.createHeader(this, buttonListener,
				userData, "point");
		rootLayout.addView(headerBar);

		// listContainer, emptyContainer and the loading view all occupy this FrameLayout's space,
		// and their visibility decides which one is seen.
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.addView(frameLayout);

		listContainer = new LinearLayout(this);
		listContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listContainer.setOrientation(LinearLayout.VERTICAL);
		// This stays hidden until refreshList receives at least one item.
		listContainer.setVisibility(View.GONE);
		frameLayout.addView(listContainer);

		// 레벨/포인트 바
		LinearLayout pointBar = new LinearLayout(this);
		pointBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pointBar.setOrientation(LinearLayout.HORIZONTAL);
		pointBar.setGravity(Gravity.CENTER);
		pointBar.setPadding(0, 30, 0, 30);
		listContainer.addView(pointBar);

		// 레벨 텍스트
		LinearLayout levelContainer = new LinearLayout(this);
		// Weights 8 and 2 split the bar's width 80/20 between the name label and the history
		// label, for example 640 and 160 pixels on an 800-pixel-wide bar.
		levelContainer.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 8.0f));
		levelContainer.setOrientation(LinearLayout.VERTICAL);
		levelContainer.setGravity(Gravity.CENTER);
		pointBar.addView(levelContainer);

		TextView levelTextView = new TextView(this);
		levelTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		levelTextView.setText(LocalizedText.localize(
				LocalizedText.AD_NAME,
				userData.getUser().getLocaleCode()));
		levelTextView.setGravity(Gravity.CENTER);
		levelTextView.setTextColor(ThemeColors.parseColor("#ff000000"));
		levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		levelContainer.addView(levelTextView);

		LinearLayout pointContainer = new LinearLayout(this);
		pointContainer.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 2.0f));
		pointContainer.setOrientation(LinearLayout.VERTICAL);
		pointContainer.setGravity(Gravity.CENTER);
		pointBar.addView(pointContainer);

		TextView pointTextView = new TextView(this);
		pointTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pointTextView.setText(LocalizedText.localize(
				LocalizedText.HISTORY,
				userData.getUser().getLocaleCode()));

		pointTextView.setGravity(Gravity.CENTER);
		pointTextView.setTextColor(ThemeColors.parseColor("#ff000000"));
		pointTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		pointContainer.addView(pointTextView);

		LinearLayout footer = new LinearLayout(this);
		footer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2));
		// setBackground requires API 16. Older devices get the same color through
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			footer.setBackground(new ColorDrawable(-2302756));
		} else {
			footer.setBackgroundDrawable(new ColorDrawable(-2302756));
		}
		listContainer.addView(footer);

		LinearLayout listFrame = new LinearLayout(this);
		listFrame.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listFrame.setGravity(Gravity.CENTER);
		listFrame.setOrientation(LinearLayout.VERTICAL);
		listFrame.setBackgroundColor(ThemeColors.parseColor("#00000000"));
		listContainer.addView(listFrame);

		listView = new ListView(this);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		listView.setCacheColorHint(ThemeColors.parseColor("#00000000"));
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(new ColorDrawable(-2302756));
		listView.setDividerHeight(1);
		listView.setFastScrollEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setSmoothScrollbarEnabled(true);
		listFrame.addView(listView);

		emptyContainer = new LinearLayout(this);
		emptyContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyContainer.setOrientation(LinearLayout.VERTICAL);
		// This is shown only by refreshList, and only when the loaded list is empty.
		emptyContainer.setVisibility(View.GONE);
		emptyContainer.setGravity(Gravity.CENTER);
		frameLayout.addView(emptyContainer);

		emptyText = new TextView(this);
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyText.setTextColor(ThemeColors.parseColor("#ff7c7c7c"));
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		emptyContainer.addView(emptyText);

		// Added last, so the loading view is drawn above the list and empty-state containers.
		frameLayout.addView(createLoadingView());

		setContentView(rootLayout);
	}

	/**
	 * 포인트 이력을 표시한다.
	 */
	final void refreshList() {
		// For example, a result of 0 items hides the list and shows the localized
		// no-recent-earnings text, while 3 items show the list and clear that text.
		if (pointList.getItems().size() > 0) {
			listContainer.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
			emptyText.setText(null);
			// The adapter is created on the first non-empty result. Later results reuse it,
			// swapping in the new data and notifying the ListView.
			if (adapter != null) {
				adapter.setPointData(pointList);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new PointListAdapter(this, pointList);
				listView.setAdapter(adapter);
			}
		} else {
			listContainer.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
			emptyText.setText(LocalizedText.localize(
					LocalizedText.NO_RECENT_EARNINGS,
					userData.getUser().getLocaleCode()));
		}
	}

	/**
	 * This is passed to UiUtils.createHeader in buildLayout. Field initialization has already set
	 * it by then.
	 */
	private InnovalueOnClickListener buttonListener = new PointDialogButtonListener(
			this);

	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Package-visible because PointLoadListener calls it on both success and failure.
	 */
	final void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(TAG, "onSaveInstanceState()");
		// onCreate reads this back under the same "user_data" key when the activity is recreated.
		outState.putSerializable("user_data", userData);
	}
}
