/*
 * Static helpers for the offerwall UI: a check for whether a package is installed, three
 * dp-to-pixel conversions that differ in rounding, and a builder for the 48dp title bar.
 * createHeader picks icons and visibility from the type string and the flags in InnovalueUserData.
 * It routes left and right button clicks to the given InnovalueOnClickListener through
 * BackClickListener and CloseClickListener.
 */
package com.elbelor.sdk.offerwall.innoclick.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;

public class UiUtils {

	public static boolean isPackageMissing(Context context, String packageName) {
		// A null name, or the literal text "null", counts as missing without asking
		// PackageManager.
		if (packageName == null || packageName.equals("null")) {
			return true;
		}
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package isn't installed, and
			// that exception is the signal for "missing".
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return false;
		}
		catch (NameNotFoundException e) {
			return true;
		}
	}
	
	public static int dpToPx(Context context, float dp) {
	    Resources r = context.getResources();
	    // Truncates toward zero: 15dp at density 1.5 is 22.5 px and returns 22.
	    return (int) TypedValue.applyDimension(
	        TypedValue.COMPLEX_UNIT_DIP,
	        dp,
	        r.getDisplayMetrics()
	    );
	}
	
	/**
	 * Same conversion without truncation, for callers that need fractional pixels.
	 */
	public static float dpToPxFloat(Context context, float dp) {
		Resources r = context.getResources();
	    return TypedValue.applyDimension(
	        TypedValue.COMPLEX_UNIT_DIP,
	        dp,
	        r.getDisplayMetrics()
	    );
	}
	
	public static int dpToPxInt(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest instead: 15dp at density 1.5 gives 22.5 + 0.5, so it returns 23.
		return (int) ((dp * scale) + 0.5f);
	}
	
	/**
	 * type must not be null, since it is compared with "contact", "point" and "list". When the
	 * title is turned off, the header is still built and returned, but as GONE.
	 */
	public static View createHeader(Context context, InnovalueOnClickListener listener, InnovalueUserData userData, String type) {

		LinearLayout header = new LinearLayout(context);
		// Children split the width 2:6:2 by weight, so each button gets 20% and the title 60%.
		header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 48)));
		header.setGravity(Gravity.CENTER);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setBackgroundColor(ThemeColors.parseColor(userData.getTitleBackgroundColor()));

		LinearLayout leftButton = new LinearLayout(context);
		leftButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
		leftButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		leftButton.setPadding(dpToPx(context, 12), 0, 0, 0);
		header.addView(leftButton);
		leftButton.setOnClickListener(new BackClickListener(listener));
		
		ImageView leftIcon = new ImageView(context);
		leftIcon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 25), dpToPx(context, 25)));
		// "contact" and "point" get the "prev" image on the left; every other type gets "contact".
		if (type.equals("contact") || type.equals("point")) {
			leftIcon.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "prev", 0));
		}
		else {
			leftIcon.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "contact", 0));
		}
		leftButton.addView(leftIcon);
		if (!userData.getVisibleLeftButton()) {
			// INVISIBLE rather than GONE, so the button keeps its 20% and the title stays
			// centered.
			leftButton.setVisibility(View.INVISIBLE);
		}

		// The FrameLayout overlays the title image and the title text, and only one of them is
		// made visible.
		FrameLayout titleFrame = new FrameLayout(context);
		titleFrame.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6.0f));
		header.addView(titleFrame);

		LinearLayout imageTextFrame = new LinearLayout(context);
		imageTextFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		imageTextFrame.setGravity(Gravity.CENTER);
		imageTextFrame.setOrientation(LinearLayout.VERTICAL);
		titleFrame.addView(imageTextFrame);

		ImageView titleImage = new ImageView(context);
		titleImage.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 115), dpToPx(context, 20)));
		titleImage.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "title", 0));
		imageTextFrame.addView(titleImage);

		LinearLayout textFrame = new LinearLayout(context);
		textFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		textFrame.setGravity(Gravity.CENTER);
		textFrame.setOrientation(LinearLayout.VERTICAL);
		titleFrame.addView(textFrame);

		TextView titleText = new TextView(context);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		titleText.setGravity(Gravity.CENTER);
		titleText.setText(userData.getTitle());
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, userData.getTitleTextSize());
		titleText.setTypeface(null, Typeface.BOLD);
		titleText.setTextColor(ThemeColors.parseColor(userData.getTitleTextColor()));
		textFrame.addView(titleText);

		if (!userData.getVisibleTitleImage()) {
			titleImage.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
		}
		else {
			titleImage.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
		}

		LinearLayout rightButton = new LinearLayout(context);
		rightButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
		rightButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		rightButton.setPadding(0, 0, dpToPx(context, 12), 0);
		rightButton.setOnClickListener(new CloseClickListener(listener));

		ImageView rightIcon = new ImageView(context);
		rightIcon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 25), dpToPx(context, 25)));
		// Only "list" and "contact" get an icon; for other types the image view stays empty.
		if (type.equals("list")) {
			rightIcon.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "exit", 0));
		} else if (type.equals("contact")) {
			rightIcon.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "point", 0));
		}
		rightButton.addView(rightIcon);
		// Added last so it sits to the right of the title.
		header.addView(rightButton);
		
		// Hidden, but keeping its space, when the right button is turned off, on "contact" when
		// the point list is turned off, and always on "point".
		if (!userData.getVisibleRightButton() || (!userData.getVisiblePointList() && type.equals("contact")) || type.equals("point")) {
			rightButton.setVisibility(View.INVISIBLE);
		}
		
		if (!userData.getVisibleTitle()) {
			// GONE takes the whole bar out of the layout, though the caller still receives the
			// view.
			header.setVisibility(View.GONE);
		}
		
		return header;
	}

}
