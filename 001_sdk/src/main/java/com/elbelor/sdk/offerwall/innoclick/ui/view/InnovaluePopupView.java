/*
 * Builds a modal offer-detail dialog entirely in code and shows it. The dialog holds an optional
 * rounded network image, the offer title with its point amount, a localized caption, the
 * scrollable memo and a two-button row. show() first closes any dialog this instance already
 * holds, then builds the view tree in initLayout() and shows it as non-cancelable, so the two
 * buttons are the only way out. The join button's OpenLinkClickListener passes offerItem's link to
 * openUrl, which starts an ACTION_VIEW activity and then dismisses. The close button's
 * DismissClickListener calls dismiss() directly, and both listeners act on the shared dialog field
 * through this object.
 */
package com.elbelor.sdk.offerwall.innoclick.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueListItem;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueTryResponse;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.VolleyManager;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.util.RoundedImageView;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

public class InnovaluePopupView {
	
	private static final String TAG = "InnovaluePopupView";
	
	/**
	 * Package-private so OpenLinkClickListener can read the link from it; everything displayed
	 * comes from offerDetail instead.
	 */
	InnovalueTryResponse offerItem;
	private InnovalueListItem offerDetail;
	
	private String pointUnit;
	private String language;
	/**
	 * When false, initLayout skips the whole image block and the card starts at the title row.
	 */
	private boolean hasImage;

	private Context context;
	/**
	 * Set by show() and cleared by dismiss() once a showing dialog is closed; null before the
	 * first show().
	 */
	private Dialog dialog;
	
	public InnovaluePopupView (Context context, InnovalueTryResponse offerItem, InnovalueListItem offerDetail, String pointUnit, String language, boolean hasImage) {
		this.context = context;
		this.offerItem = offerItem;
		this.offerDetail = offerDetail;
		this.pointUnit = pointUnit;
		this.language = language;
		this.hasImage = hasImage;
	}

	public void show() {
		// Closes a dialog left over from an earlier show(), so calling show() twice never stacks
		// two copies.
		dismiss();

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent window background, so only the layout's own backgrounds are visible around
		// and behind the 314dp card.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		View view = initLayout();
		dialog.setContentView(view);
		
		// Back key and outside touches can't close it; only the close button or openUrl() do.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	final void dismiss() {
		try {
			// Nothing to do before the first show(). A dialog that exists but is no longer showing
			// stays in the field until the next show() replaces it.
			if (dialog == null) return;
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		catch (Exception e) {
			// Any exception from dismissing is only printed, so callers never see it and the field
			// keeps its old value.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a fresh view tree on each call, reading offerDetail for the image, title, memo and
	 * points and wiring both buttons back to this popup. Padding values given as plain numbers are
	 * raw pixels, while sizes passed through dpToPx scale with density.
	 */
	private View initLayout() {
		Logger.e(TAG, "initLayout()");
		
		// Full-size root whose CENTER gravity centers the card inside the dialog.
		LinearLayout layout1 = new LinearLayout(context);
		layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout1.setOrientation(LinearLayout.VERTICAL);
		layout1.setGravity(Gravity.CENTER);
		
		LinearLayout layout2 = new LinearLayout(context);
		// Card column fixed at 314dp wide; its height grows with the rows added in order: image
		// block, title row, caption, memo, buttons.
		layout2.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(context, 314), LinearLayout.LayoutParams.WRAP_CONTENT));
		layout2.setOrientation(LinearLayout.VERTICAL);
		layout1.addView(layout2);
		
		if (hasImage) {
			// FrameLayout stacks its children, so the image added last draws on top of the
			// backdrop column in layoutI5.
			FrameLayout layoutI4 = new FrameLayout(context);
			layoutI4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout2.addView(layoutI4);
			
			LinearLayout layoutI5 = new LinearLayout(context);
			layoutI5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			layoutI5.setOrientation(LinearLayout.VERTICAL);
			layoutI5.setGravity(Gravity.BOTTOM);
			layoutI5.setVisibility(LinearLayout.VISIBLE);
			layoutI4.addView(layoutI5);
			
			LinearLayout layoutI6 = new LinearLayout(context);
			// The 76dp transparent spacer plus the 24dp opaque strip make a 100dp backdrop
			// matching the image height. The image's lower 24dp therefore sits over the strip and
			// its top over the transparent area.
			layoutI6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 76)));
			// setBackground exists only from API 16 (JELLY_BEAN); older versions need
			// setBackgroundDrawable. The same split repeats for every background below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				layoutI6.setBackground(new ColorDrawable(Color.TRANSPARENT));
			} else {
	            layoutI6.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			layoutI6.setOrientation(LinearLayout.VERTICAL);
			layoutI5.addView(layoutI6);
			
			LinearLayout layoutI7 = new LinearLayout(context);
			layoutI7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 24)));
			layoutI7.setOrientation(LinearLayout.VERTICAL);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				layoutI7.setBackground(new ColorDrawable(0xffffffff));
			} else {
	            layoutI7.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			}
			layoutI7.setVisibility(LinearLayout.VISIBLE);
			layoutI5.addView(layoutI7);
			
			LinearLayout layoutI8 = new LinearLayout(context);
			layoutI8.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutI8.setOrientation(LinearLayout.VERTICAL);
			layoutI8.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			layoutI8.setVisibility(LinearLayout.VISIBLE);
			
			// image
			RoundedImageView imgView = new RoundedImageView(context);
			imgView.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(context, 100), UiUtils.dpToPx(context, 100)));
			// Corner radius in dp; RoundedImageView converts it to pixels when the bitmap arrives.
			imgView.setRound(5);
			// Left padding of 50 raw pixels, not dp, so the image's inset inside its 100dp box
			// varies with screen density.
			imgView.setPadding(50, 0, 0, 0);
			// Loads asynchronously through the shared Volley ImageLoader; the rounded bitmap fades
			// in once setImageBitmap receives it.
			imgView.setImageUrl(offerDetail.getImage(), VolleyManager.getInstance().getImageLoader(context));
			
			layoutI4.addView(imgView);
		}
		
		// Title row, at least 55dp tall; the title and the point text share its width through zero
		// widths and weights.
		LinearLayout layout3 = new LinearLayout(context);
		layout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout2.addView(layout3);
		
		layout3.setMinimumHeight(UiUtils.dpToPx(context, 55));
		layout3.setGravity(Gravity.CENTER_VERTICAL);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		layout3.setPadding(0, 40, 0, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			layout3.setBackground(new ColorDrawable(0xffffffff));
		} else {
            layout3.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		}
		
		LinearLayout layoutI1 = new LinearLayout(context);
		// Weight 7 of 10: on the 314dp card the title gets 70%, about 220dp, and the points get
		// 30%, about 94dp.
		layoutI1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 7.0));
		layoutI1.setOrientation(LinearLayout.VERTICAL);
		layout3.addView(layoutI1);
		
		TextView tv1 = new TextView(context);
		tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tv1.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		tv1.setTextColor(ThemeColors.parseColor("#ff000000"));
		tv1.setText(offerDetail.getTitle());
		tv1.setPadding(40, 0, 0, 45);
		layoutI1.addView(tv1);
		
		LinearLayout layoutI2 = new LinearLayout(context);
		layoutI2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 3.0));
		layoutI2.setOrientation(LinearLayout.VERTICAL);
		layout3.addView(layoutI2);
		
		TextView tv2 = new TextView(context);
		tv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tv2.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		tv2.setTextColor(ThemeColors.parseColor("#ffff3f3f"));
		// Either the amount with its unit or a localized label; see getPointText.
		tv2.setText(getPointText());
		tv2.setPadding(0, 0, 40, 45);
		layoutI2.addView(tv2);
		
		LinearLayout layoutB1 = new LinearLayout(context);
		layoutB1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutB1.setOrientation(LinearLayout.VERTICAL);
		layout2.addView(layoutB1);

		LinearLayout layoutD1 = new LinearLayout(context);
		layoutD1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutD1.setOrientation(LinearLayout.VERTICAL);
		layoutB1.addView(layoutD1);
		
		TextView tv3 = new TextView(context);
		tv3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv3.setBackgroundColor(ThemeColors.parseColor("#fff4f4f4"));
		tv3.setTextColor(ThemeColors.parseColor("#ff494949"));
		// Fixed localized caption above the memo, in the language passed to the constructor.
		tv3.setText(LocalizedText.localize(LocalizedText.AD_DESCRIPTION, language));
		tv3.setPadding(40, 30, 40, 30);
		layoutD1.addView(tv3);
		
		LinearLayout layoutC1 = new LinearLayout(context);
		// Fixed 105dp height, so a longer memo scrolls inside tv4 instead of growing the card.
		layoutC1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 105)));
		layoutC1.setOrientation(LinearLayout.VERTICAL);
		layoutB1.addView(layoutC1);
		
		TextView tv4 = new TextView(context);
		tv4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tv4.setGravity(Gravity.LEFT | Gravity.TOP);
		tv4.setBackgroundColor(ThemeColors.parseColor("#fff4f4f4"));
		tv4.setTextColor(ThemeColors.parseColor("#ff494949"));
		tv4.setVerticalScrollBarEnabled(true);
		// Together with the fixed height, this lets touch drags scroll the text; without it the
		// overflow would just be cut off.
		tv4.setMovementMethod(new ScrollingMovementMethod());
		tv4.setText(offerDetail.getMemo());
		tv4.setPadding(40, 10, 40, 30);
		layoutC1.addView(tv4);
		
		LinearLayout layoutA1 = new LinearLayout(context);
		// Button row, 40dp high and split 6.5:3.5, so the join button gets 65% (about 204dp) and
		// close gets 35% (about 110dp).
		layoutA1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 40)));
		layoutA1.setOrientation(LinearLayout.HORIZONTAL);
		layout2.addView(layoutA1);
		
		LinearLayout layout4 = new LinearLayout(context);
		layout4.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 6.5));
		layout4.setOrientation(LinearLayout.VERTICAL);
		layoutA1.addView(layout4);
		
		TextView tv5 = new TextView(context);
		tv5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv5.setGravity(Gravity.CENTER);
		tv5.setTextColor(ThemeColors.parseColor("#ffffffff"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tv5.setBackground(new ColorDrawable(0xffee443a));
		} else {
			tv5.setBackgroundDrawable(new ColorDrawable(0xffee443a));
		}
		tv5.setText(LocalizedText.localize(LocalizedText.JOIN_EVENT, language));
		tv5.setTypeface(null, Typeface.BOLD);
		// Join button: opens the offer link, then closes the dialog.
		tv5.setOnClickListener(new OpenLinkClickListener(this));
		layout4.addView(tv5);
		
		
		LinearLayout layout5 = new LinearLayout(context);
		layout5.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 3.5));
		layout5.setOrientation(LinearLayout.VERTICAL);
		layoutA1.addView(layout5);
		
		TextView tv6 = new TextView(context);
		tv6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv6.setGravity(Gravity.CENTER);
		tv6.setTextColor(ThemeColors.parseColor("#ff494949"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tv6.setBackground(new ColorDrawable(0xffededed));
		} else {
			tv6.setBackgroundDrawable(new ColorDrawable(0xffededed));
		}
		tv6.setText(LocalizedText.localize(LocalizedText.CLOSE, language));
		tv6.setTypeface(null, Typeface.BOLD);
		// Close button: closes the dialog without opening anything.
		tv6.setOnClickListener(new DismissClickListener(this));
		layout5.addView(tv6);
		
		return layout1;
	}
	
	// Point amount with its unit, or a localized text when the amount is "0"
	private String getPointText() {
		// getAdCoin() must not be null. The comparison is on the string "0", so "0.0" or "00" are
		// shown with the unit. Example: "100" with unit "P" gives "100 P".
		if (offerDetail.getAdCoin().equals("0")) {
			return LocalizedText.localize(LocalizedText.EVENT, language);
		}
		return offerDetail.getAdCoin() + " " + pointUnit;
	}
	
	/**
	 * Parses the string with Uri.parse and starts an ACTION_VIEW activity, then dismisses. If no
	 * activity handles the URI, startActivity throws ActivityNotFoundException and dismiss() is
	 * not reached.
	 */
	final void openUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets startActivity work even when context is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		
		dismiss();
	}
}
