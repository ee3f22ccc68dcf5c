/*
 * Static helpers for the offerwall screens: a check for whether a package is installed,
 * dp-to-pixel conversions, and a builder that creates a 48dp title bar in code. The title bar
 * takes its colors, text, text size and visibility flags from the user data object. It chooses
 * icons by the activity string ("list", "contact" or "point"). Taps on the left and right button
 * areas are forwarded to the given listener, and the returned view has no parent, so the caller
 * must attach it.
 */
package com.elbelor.sdk.offerwall.innoclick.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.resource.ResColor;
import com.elbelor.sdk.offerwall.images.EncodedImages;

public class SDKUtils {

    /**
     * A null package name, or the literal text "null", counts as not installed without asking the
     * PackageManager; otherwise only a NameNotFoundException from the lookup yields true.
     */
    public static boolean isNotInstalled(Context context, String packageName){
        if(packageName == null || packageName.equals("null")){
            return true;
        }

        PackageManager pm = context.getPackageManager();
        boolean notInstalled = false;

        try{
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            notInstalled = false;
        } catch(PackageManager.NameNotFoundException e){
            notInstalled = true;
        }

        return notInstalled ;
    }

    /**
     * The cast truncates toward zero, so 10dp at density 1.5 gives 15px, but 0.5dp at density 1.5
     * gives 0.75 and becomes 0.
     */
    public static int getPixelValueFromDp(Context _context, float _size){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _size, _context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion without the cast, keeping the fraction (0.5dp at density 1.5 stays 0.75f).
     */
    public static float getFloatPixelValueFromDp(Context _context, float _size){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _size, _context.getResources().getDisplayMetrics());
    }


    /**
     * Scales the argument by density and adds 0.5 before truncating, which rounds positive results
     * to nearest: 1 at density 1.5 gives 2.0 and becomes 2, while 10 at density 1.33 gives 13.8
     * and becomes 13.
     */
    public static int getIntPixelValueFromDips(Context context, int pixels){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * The activity string must not be null because equals is called on it. The left, center and
     * right areas use weights 2, 6 and 2, so they take 20%, 60% and 20% of the width.
     */
    public static View drawTitleLayout(Context _context, final InnovalueOnClickListener clickListener, InnovalueUserData _userData, String activity){
        LinearLayout title_layout = new LinearLayout(_context);
        title_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SDKUtils.getPixelValueFromDp(_context, 48)));
        title_layout.setGravity(Gravity.CENTER);
        title_layout.setOrientation(LinearLayout.HORIZONTAL);
        title_layout.setBackgroundColor(ResColor.getColor(_userData.getTitleBackgroundColor()));

        LinearLayout title_prev_button_layout = new LinearLayout(_context);
        title_prev_button_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        // Adding the gravity constants works here because LEFT and CENTER_VERTICAL share no bits,
        // so the sum equals their bitwise OR.
        title_prev_button_layout.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
        title_prev_button_layout.setPadding(SDKUtils.getPixelValueFromDp(_context, 12), 0, 0, 0);

        title_layout.addView(title_prev_button_layout);

        // The listener is set on the whole left area, so a tap anywhere in that 20% slot counts,
        // not just a tap on the 25dp icon.
        title_prev_button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onLeftButtonClick();
            }
        });

        ImageView title_prev_button = new ImageView(_context);
        title_prev_button.setLayoutParams(new LinearLayout.LayoutParams(SDKUtils.getPixelValueFromDp(_context, 25), SDKUtils.getPixelValueFromDp(_context, 25)));

        // The "contact" and "point" screens get the "prev" image, and every other activity value
        // gets the "contact" image.
        if(activity.equals("contact") || activity.equals("point")){
            title_prev_button.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "prev", 0));
        } else {
            title_prev_button.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "contact", 0));
        }

        title_prev_button_layout.addView(title_prev_button);

        // INVISIBLE rather than GONE keeps the weight-2 slot in place, so the center area stays
        // centered. An invisible view also receives no taps.
        if(_userData.getVisibleLeftButton() == false){
            title_prev_button_layout.setVisibility(View.INVISIBLE);
        }

        // A FrameLayout stacks the image frame and the text frame in the same space, and the
        // visibility switch below shows only one of them.
        FrameLayout title_center_image_layout = new FrameLayout(_context);
        title_center_image_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 6));

        title_layout.addView(title_center_image_layout);

        LinearLayout frame_image = new LinearLayout(_context);
        frame_image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame_image.setGravity(Gravity.CENTER);
        frame_image.setOrientation(LinearLayout.VERTICAL);

        title_center_image_layout.addView(frame_image);

        ImageView title_image = new ImageView(_context);
        title_image.setLayoutParams(new LinearLayout.LayoutParams(SDKUtils.getPixelValueFromDp(_context, 115), SDKUtils.getPixelValueFromDp(_context, 20)));
        title_image.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "title", 0));

        frame_image.addView(title_image);

        LinearLayout frame_text = new LinearLayout(_context);
        frame_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame_text.setGravity(Gravity.CENTER);
        frame_text.setOrientation(LinearLayout.VERTICAL);

        title_center_image_layout.addView(frame_text);

        TextView title_text = new TextView(_context);
        title_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title_text.setGravity(Gravity.CENTER);
        title_text.setText(_userData.getTitle());
        // Using DIP units means the title size ignores the user's font scale setting, unlike SP.
        title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _userData.getTitleTextSize());
        title_text.setTypeface(null, Typeface.BOLD);
        title_text.setTextColor(ResColor.getColor(_userData.getTitleTextColor()));

        frame_text.addView(title_text);

        // Exactly one of image and text is visible, and the flag picks which.
        if(_userData.getVisibleTitleImage() == false){
            title_image.setVisibility(View.GONE);
            title_text.setVisibility(View.VISIBLE);
        } else {
            title_image.setVisibility(View.VISIBLE);
            title_text.setVisibility(View.GONE);
        }

        LinearLayout title_exit_button_layout = new LinearLayout(_context);
        title_exit_button_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        title_exit_button_layout.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        title_exit_button_layout.setPadding(0, 0, SDKUtils.getPixelValueFromDp(_context, 12), 0);

        title_exit_button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onRightButtonClick();
            }
        });

        ImageView title_exit_button = new ImageView(_context);
        title_exit_button.setLayoutParams(new LinearLayout.LayoutParams(SDKUtils.getPixelValueFromDp(_context, 25), SDKUtils.getPixelValueFromDp(_context, 25)));

        // Only "list" and "contact" set a drawable, so for any other activity the right ImageView
        // stays empty.
        if(activity.equals("list")){
            title_exit_button.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "exit", 0));
        } else if(activity.equals("contact")){
            title_exit_button.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "point", 0));
        }

        title_exit_button_layout.addView(title_exit_button);
        title_layout.addView(title_exit_button_layout);

        // The right area is hidden when the right-button flag is off, on the "contact" screen when
        // the point list is disabled, and always on the "point" screen. INVISIBLE keeps its width
        // so the layout does not shift.
        if(_userData.getVisibleRightButton() == false || (_userData.getVisiblePointList() == false && activity.equals("contact")) || activity.equals("point")){
            title_exit_button_layout.setVisibility(View.INVISIBLE);
        }

        // GONE removes the whole bar from layout, but it is still built and returned, so callers
        // can add it unconditionally.
        if(_userData.getVisibleTitle() == false){
            title_layout.setVisibility(View.GONE);
        }

        return title_layout;
    }
}
