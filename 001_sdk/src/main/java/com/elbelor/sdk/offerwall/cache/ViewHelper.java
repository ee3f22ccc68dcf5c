/*
 * Shared UI helpers: an installed-package check, three dp-to-pixel conversions, and a builder for
 * the offerwall's title bar. createTopBar() lays out a 48 dp bar with left button, title and right
 * button areas weighted 2:6:2. It picks their icons and visibility from the screen type string and
 * the OfferwallSettings. It wires the left area to ActionListener.onClick and the right area to
 * onClose through BackClickListener and CloseClickListener.
 */
package com.elbelor.sdk.offerwall.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.callback.ActionListener;
import com.elbelor.sdk.offerwall.data.OfferwallSettings;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.images.HexColors;

public class ViewHelper {

    public static boolean isPackageMissing(Context context, String packageName) {
        // Both a null name and the literal text "null" count as missing before PackageManager is
        // queried.
        if (packageName == null || packageName.equals("null")) return true;
    
        PackageManager pm = context.getPackageManager();
        
        boolean isMissing = false;

        try {
            // A lookup that succeeds means the package is installed. NameNotFoundException is the
            // only outcome that reports it missing.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            isMissing = false;
        } catch (PackageManager.NameNotFoundException e) {
            isMissing = true;
        }

        return isMissing;
    }

    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Scales by the display density and truncates toward zero; for example, 24 dp at density
        // 1.5 is 36 px and 314 dp at density 2.625 is 824 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static float dpToPxFloat(Context context, float dp) {
        Resources r = context.getResources();
        // The same conversion without truncation, for callers that need fractional pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, unlike dpToPx, so 5 dp at
     * density 1.5 gives 8 px rather than 7.
     */
    public static int dpToPxInt(Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The type string must be non-null because it is compared with equals. The values "list",
     * "contact" and "point" select different icons and right-button visibility; any other value
     * takes the default branches.
     */
    public static View createTopBar(Context context, ActionListener callback, OfferwallSettings settings, String type) {
        LinearLayout title = new LinearLayout(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 48.0f)));
        title.setGravity(Gravity.CENTER);
        title.setOrientation(LinearLayout.HORIZONTAL);
        title.setBackgroundColor(HexColors.parseColor(settings.getTitleBackgroundColor()));

        LinearLayout back_btn_layout = new LinearLayout(context);
        // Zero widths with weights 2, 6 and 2 give the side areas 20 percent of the bar each and
        // the title 60 percent.
        back_btn_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        back_btn_layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        back_btn_layout.setPadding(ViewHelper.dpToPx(context, 12.0f), 0, 0, 0);
        title.addView(back_btn_layout);

        // The whole padded left area is clickable, not just the 25 dp icon, and it forwards to
        // callback.onClick().
        back_btn_layout.setOnClickListener(new BackClickListener(callback));

        ImageView back_btn_img = new ImageView(context);
        back_btn_img.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(context, 25.0f), ViewHelper.dpToPx(context, 25.0f)));

        // For "contact" and "point", the left icon uses the drawable keyed "prev"; every other
        // type uses the one keyed "contact".
        if (type.equals("contact") || type.equals("point"))
            back_btn_img.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "prev", 0));
        else
            back_btn_img.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "contact", 0));

        back_btn_layout.addView(back_btn_img);
        // INVISIBLE rather than GONE keeps the weight-2 slot, so the title stays centered when a
        // side button is hidden.
        if (!settings.isVisibleLeftButton()) back_btn_layout.setVisibility(View.INVISIBLE);

        FrameLayout title_layout = new FrameLayout(context);
        title_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f));
        title.addView(title_layout);

        LinearLayout title_img_layout = new LinearLayout(context);
        title_img_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title_img_layout.setGravity(Gravity.CENTER);
        title_img_layout.setOrientation(LinearLayout.VERTICAL);
        title_layout.addView(title_img_layout);

        ImageView title_img = new ImageView(context);
        title_img.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(context, 115.0f), ViewHelper.dpToPx(context, 20.0f)));
        title_img.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "title", 0));
        title_img_layout.addView(title_img);

        LinearLayout title_text_layout = new LinearLayout(context);
        title_text_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title_text_layout.setGravity(Gravity.CENTER);
        title_text_layout.setOrientation(LinearLayout.VERTICAL);
        title_layout.addView(title_text_layout);

        TextView title_text = new TextView(context);
        title_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title_text.setGravity(Gravity.CENTER);
        title_text.setText(settings.getTitle());
        title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, settings.getTitleTextSize());
        title_text.setTypeface(null, Typeface.BOLD);
        title_text.setTextColor(HexColors.parseColor(settings.getTitleTextColor()));
        title_text_layout.addView(title_text);

        // The title image and the title text share one FrameLayout, and exactly one of them is
        // shown depending on the settings flag.
        if (!settings.isVisibleTitleImage()) {
            title_img.setVisibility(View.GONE);
            title_text.setVisibility(View.VISIBLE);
        } else {
            title_img.setVisibility(View.VISIBLE);
            title_text.setVisibility(View.GONE);
        }

        LinearLayout close_btn_layout = new LinearLayout(context);
        close_btn_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        close_btn_layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        close_btn_layout.setPadding(0, 0, ViewHelper.dpToPx(context, 12.0f), 0);

        close_btn_layout.setOnClickListener(new CloseClickListener(callback));

        ImageView close_btn_img = new ImageView(context);
        close_btn_img.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(context, 25.0f), ViewHelper.dpToPx(context, 25.0f)));

        // Only "list" and "contact" set a right icon. For other types the right area has no image,
        // and for "point" it is hidden below anyway.
        if (type.equals("list"))
            close_btn_img.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "exit", 0));
        else if (type.equals("contact"))
            close_btn_img.setImageDrawable(EncodedImages.decodeDrawable(context.getResources(), "point", 0));

        close_btn_layout.addView(close_btn_img);
        title.addView(close_btn_layout);

        // The right area is hidden whenever the settings hide the right button. When shown, it is
        // still hidden for "contact" without the extra flag, and always for "point".
        if (!settings.isVisibleRightButton()) {
            close_btn_layout.setVisibility(View.INVISIBLE);
        } else {
            if (!settings.isVisibleExtra() && type.equals("contact"))
                close_btn_layout.setVisibility(View.INVISIBLE);
            else if (type.equals("point"))
                close_btn_layout.setVisibility(View.INVISIBLE);
        }

        // Unlike the buttons, a hidden title removes the whole bar with GONE, so it takes no space
        // in the parent layout.
        if(!settings.isVisibleTitle()) title.setVisibility(View.GONE);

        return title;
    }
}
