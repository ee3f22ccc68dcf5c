/*
 * Builds and shows a modal dialog for one offer. It shows an optional rounded icon, the offer name
 * and a price label, a localized description header, scrollable description text, and join and
 * close buttons. show() first discards any previous dialog, then builds the whole view tree in
 * createLayout() and shows it as non-cancelable, so only the two buttons close it. All displayed
 * text and the icon URL come from the AdItem, while the Offer supplies only the link URL. The join
 * button calls openUrl() through PopupLinkClickListener, which starts a view intent and then
 * dismisses. The close button calls dismiss() through PopupDismissClickListener.
 */
package com.elbelor.sdk.offerwall.activity.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.cache.RoundedImageView;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.data.AdItem;
import com.elbelor.sdk.offerwall.data.Offer;
import com.elbelor.sdk.offerwall.images.HexColors;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.loader.VolleyManager;
import com.elbelor.sdk.offerwall.log.Logger;

public class OfferPopupView {

    private static final String TAG = "InnovaluePopupView";

    private Context context;
    private AdItem content;
    private String locale;
    private String currencyUnit;
    private boolean showImage;

    /**
     * The dialog built by the last show() call; null before the first show and after a dismiss
     * that found it showing.
     */
    private Dialog dialog;

    /**
     * Package-private so PopupLinkClickListener can read the link URL directly from this popup.
     */
    Offer offer;

    public OfferPopupView(Context context, Offer ad, AdItem content, String currencyUnit, String locale, boolean showImage) {
        this.context = context;
        this.offer = ad;
        this.content = content;
        this.currencyUnit = currencyUnit;
        this.locale = locale;
        this.showImage = showImage;
    }

    public void show() {
        // Tears down any dialog still on screen so repeated show() calls replace the popup instead
        // of stacking a second window over it.
        dismiss();
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, because the platform rejects
        // them once content is set; dropping the title bar leaves only the custom card visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background lets the white and gray child views define the
        // visible card shape, with everything around the card showing through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View v = createLayout();
        dialog.setContentView(v);
        // Back presses and touches outside the card are ignored, so the join and close buttons are
        // the only ways to leave the popup.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Does nothing when no dialog was ever built. It dismisses and clears the reference only while
     * the dialog is showing, so a dialog that exists but is not showing keeps its reference.
     */
    final void dismiss() {
        try {
            if (dialog == null) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view hierarchy top to bottom: an optional icon header, a name and price row, a
     * description block, and a button row. They are all stacked in a fixed-width vertical card
     * that is centered inside a full-size root.
     */
    private View createLayout() {
        Logger.logError(TAG, "initLayout()");
        LinearLayout background = new LinearLayout(context);
        background.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        background.setOrientation(LinearLayout.VERTICAL);
        background.setGravity(Gravity.CENTER);

        LinearLayout parent = new LinearLayout(context);
        // The card width is fixed in dp and converted per device; for example, 314 dp at density
        // 3.0 becomes 942 px. The height wraps whatever sections are added below.
        parent.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(context, 314.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.setOrientation(LinearLayout.VERTICAL);
        background.addView(parent);

        // The header is a FrameLayout, so the icon is drawn over a column made of a 76 dp
        // transparent strip and a 24 dp white strip. Together they are 100 dp, the same as the
        // icon's height. The icon's lower quarter therefore sits on white that joins the white
        // name row, and its upper part floats above the card.
        if(showImage) {
            FrameLayout image_layout = new FrameLayout(context);
            image_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent.addView(image_layout);

            LinearLayout image_listview = new LinearLayout(context);
            image_listview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image_listview.setOrientation(LinearLayout.VERTICAL);
            // Bottom gravity keeps the white strip aligned with the bottom edge of the header,
            // directly above the name row.
            image_listview.setGravity(Gravity.BOTTOM);
            image_listview.setVisibility(View.VISIBLE);
            image_layout.addView(image_listview);

            LinearLayout background_line = new LinearLayout(context);
            background_line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 76.0f)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                background_line.setBackground(new ColorDrawable(0x0));
            }
            else {
                background_line.setBackgroundDrawable(new ColorDrawable(0x0));
            }
            background_line.setOrientation(LinearLayout.VERTICAL);
            image_listview.addView(background_line);

            LinearLayout item = new LinearLayout(context);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 24.0f)));
            item.setOrientation(LinearLayout.VERTICAL);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                item.setBackground(new ColorDrawable(0xFFFFFFFF));
            }
            else {
                item.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            }
            item.setVisibility(View.VISIBLE);
            image_listview.addView(item);

            LinearLayout image_box = new LinearLayout(context);
            image_box.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image_box.setOrientation(LinearLayout.VERTICAL);
            image_box.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            image_box.setVisibility(View.VISIBLE);
            RoundedImageView icon = new RoundedImageView(context);
            // A 100 dp square icon, which also sets the header height, because the column beside
            // it is MATCH_PARENT inside a wrap-content frame.
            icon.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(context, 100.0f), ViewHelper.dpToPx(context, 100.0f)));
            icon.setRound(5);
            // setPadding takes raw pixels, so this left offset and the other pixel paddings in
            // this layout do not scale with screen density, unlike the dp sizes.
            icon.setPadding(50, 0, 0, 0);
            // The Volley ImageLoader fetches the bitmap by URL. NetworkImageView then passes it to
            // RoundedImageView.setImageBitmap, where it is clipped with the 5 dp corner radius set
            // above.
            icon.setImageUrl(content.getImageUrl(), VolleyManager.getInstance().getImageLoader(context));
            image_layout.addView(icon);
        }

        // product name, event label
        LinearLayout top = new LinearLayout(context);
        top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The name row is at least 55 dp tall. The 40 px top padding leaves room under the part of
        // the icon that overlaps the white strip.
        top.setMinimumHeight(ViewHelper.dpToPx(context, 55.0f));
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setPadding(0, 40, 0, 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) top.setBackground(new ColorDrawable(0xFFFFFFFF));
        else top.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        parent.addView(top);

        LinearLayout product_name_layout = new LinearLayout(context);
        // Zero width plus weights 7 and 3 splits the row 70/30. On the 314 dp card, that gives
        // about 220 dp for the name and 94 dp for the price label.
        product_name_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7));
        product_name_layout.setOrientation(LinearLayout.VERTICAL);
        top.addView(product_name_layout);

        TextView product_name = new TextView(context);
        product_name.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        product_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        product_name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        product_name.setTextColor(HexColors.parseColor("#ff000000"));
        product_name.setText(content.getName());
        product_name.setPadding(40, 0, 0, 45);
        product_name_layout.addView(product_name);

        LinearLayout event_layout = new LinearLayout(context);
        event_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        event_layout.setOrientation(LinearLayout.VERTICAL);
        top.addView(event_layout);

        TextView event_label = new TextView(context);
        event_label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        event_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        event_label.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        event_label.setTextColor(HexColors.parseColor("#ffff3f3f"));
        // The label text comes from getPriceText(), so a zero price shows the localized event
        // label in red instead of an amount.
        event_label.setText(getPriceText());
        event_label.setPadding(0, 0, 40, 45);
        event_layout.addView(event_label);

        // Ad description
        LinearLayout description_layout = new LinearLayout(context);
        description_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        description_layout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(description_layout);

        LinearLayout description_title_layout = new LinearLayout(context);
        description_title_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        description_title_layout.setOrientation(LinearLayout.VERTICAL);
        description_layout.addView(description_title_layout);

        TextView description_title = new TextView(context);
        description_title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        description_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        description_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        description_title.setBackgroundColor(HexColors.parseColor("#fff4f4f4"));
        description_title.setTextColor(HexColors.parseColor("#ff494949"));
        description_title.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.AD_DESCRIPTION_LABEL, locale));
        description_title.setPadding(40, 30, 40, 30);
        description_title_layout.addView(description_title);


        LinearLayout description_text_layout = new LinearLayout(context);
        // The description box has a fixed 105 dp height, so long text does not grow the dialog.
        // Instead it scrolls inside the box through the ScrollingMovementMethod set below.
        description_text_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 105.0f)));
        description_text_layout.setOrientation(LinearLayout.VERTICAL);
        description_layout.addView(description_text_layout);

        TextView description_text = new TextView(context);
        description_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        description_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        description_text.setGravity(Gravity.TOP | Gravity.LEFT);
        description_text.setBackgroundColor(HexColors.parseColor("#fff4f4f4"));
        description_text.setTextColor(HexColors.parseColor("#ff494949"));
        description_text.setVerticalScrollBarEnabled(true);
        // The ScrollingMovementMethod lets touch drags scroll this TextView's text. Without it,
        // text beyond 105 dp would just be cut off.
        description_text.setMovementMethod(new ScrollingMovementMethod());
        description_text.setText(content.getDescription());
        description_text.setPadding(40, 10, 40, 30);
        description_text_layout.addView(description_text);

        // control buttons
        LinearLayout control = new LinearLayout(context);
        // The 40 dp button row is split by weights 6.5 and 3.5, so the join button takes 65
        // percent of the width and close takes 35 percent.
        control.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 40.0f)));
        control.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(control);

        LinearLayout join_layout = new LinearLayout(context);
        join_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 6.5f));
        join_layout.setOrientation(LinearLayout.VERTICAL);
        control.addView(join_layout);

        TextView join = new TextView(context);
        join.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        join.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        join.setGravity(Gravity.CENTER);
        join.setTextColor(HexColors.parseColor("#ffffffff"));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) join.setBackground(new ColorDrawable(0xffee443a));
        else join.setBackgroundDrawable(new ColorDrawable(0xffee443a));
        join.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.JOIN_EVENT_LABEL, locale));
        join.setTypeface(null, Typeface.BOLD);
        // Clicking join opens the offer's link URL through openUrl(), which also dismisses the
        // popup.
        join.setOnClickListener(new PopupLinkClickListener(this));
        join_layout.addView(join);

        LinearLayout close_layout = new LinearLayout(context);
        close_layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.5f));
        close_layout.setOrientation(LinearLayout.VERTICAL);
        control.addView(close_layout);

        TextView close = new TextView(context);
        close.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(HexColors.parseColor("#ff494949"));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) close.setBackground(new ColorDrawable(0xffededed));
        else close.setBackgroundDrawable(new ColorDrawable(0xffededed));
        close.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.CLOSE_LABEL, locale));
        close.setTypeface(null, Typeface.BOLD);
        // Clicking close only dismisses the dialog.
        close.setOnClickListener(new PopupDismissClickListener(this));
        close_layout.addView(close);

        // Returns the full-size centering root rather than the card, so setContentView centers the
        // card in the dialog window.
        return background;
    }

    /**
     * Expects a non-null price string and compares it exactly with "0". A price of "0" yields the
     * localized event label, while "0.0" or "00" fall through to the amount branch. Any other
     * price is joined to the currency unit with one space; for example, "1200" with unit "USD"
     * gives "1200 USD".
     */
    private String getPriceText() {
        if (content.getPrice().equals("0")) {
            return LocalizedStrings.getLocalizedString(LocalizedStrings.EVENT_LABEL, locale);
        }
        return content.getPrice() + " " + currencyUnit;
    }

    /**
     * Parses the URL and fires an ACTION_VIEW intent so the system chooses the app that handles
     * it. The popup is dismissed only after startActivity returns. If no app can handle the URL,
     * startActivity throws ActivityNotFoundException before dismiss runs.
     */
    final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
        dismiss();
    }
}
