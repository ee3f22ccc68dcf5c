/*
 * Feeds an Android list with offer rows that are built entirely in code, with no XML layout. In
 * portrait each list row shows one offer. In landscape each row shows two offers side by side, so
 * getCount halves the item count and setListItems maps row pos to item indices pos*2 and pos*2+1.
 * getView builds a row once through initItemView and keeps its widgets in a ViewHolder stored as
 * the view tag. On every call it resets the backgrounds and rebinds text, images and click
 * listeners through setListItems. Taps go to the InnovalueReqLoaderListener with the item's mid,
 * cus and index, plus a flag that is true for a landscape cell tap and false for the confirm
 * button.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueList;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueReqLoaderListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.VolleyManager;
import com.android.volley.toolbox.ImageLoader;
import com.elbelor.sdk.offerwall.innoclick.resource.ResColor;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.innoclick.resource.ResString;
import com.elbelor.sdk.offerwall.innoclick.util.RoundedImageView;
import com.elbelor.sdk.offerwall.innoclick.util.SDKUtils;

public class InnovalueListItemsAdapter extends BaseAdapter {
    private static final String TAG = InnovalueListItemsAdapter.class.getSimpleName();
    private Context _context;
    /**
     * Current offers, replaced by setData and read again on every bind and every click, so
     * listeners always index into the latest list.
     */
    private InnovalueList items;

    /**
     * Volley image loader from VolleyManager, shared by all ad image views this adapter creates.
     */
    private ImageLoader loader;
    private InnovalueReqLoaderListener reqListener;

    /**
     * Language key handed to ResString for the event label and the confirm button text.
     */
    private String language;

    /**
     * Fixed at construction. Decides one or two offers per row, the image and confirm button
     * sizes, and which views get backgrounds and click listeners.
     */
    private boolean isPortrait;

    public InnovalueListItemsAdapter(Context context, InnovalueList items, InnovalueReqLoaderListener listener, String language, boolean isPortrait) {
        this._context = context;
        this.items = items;
        this.reqListener = listener;
        this.language = language;

        loader = VolleyManager.getInstance().getImageLoader(_context);

        this.isPortrait = isPortrait;
    }

    /**
     * Only swaps the reference; the list redraws with the new data once notifyDataSetChanged is
     * called on this adapter.
     */
    public void setData(InnovalueList items) {
        this.items = items;
    }

    /**
     * One row per item in portrait. In landscape the half is rounded, so 5 items give round(2.5)=3
     * rows with the last right cell empty, 4 items give 2, and 0 items give 0.
     */
    public int getCount() {
        if (isPortrait) {
            return items.getItemList().size();
        } else {
            // landscape shows two items per row
            return (int) Math.round(items.getItemList().size() / 2.0);
        }
    }

    /**
     * Returns null here and 0 below; rows are bound straight from items by position in
     * setListItems rather than through these.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses a recycled row and its holder when convertView is given, otherwise builds a fresh
     * one. Backgrounds are set on every call before setListItems binds the data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isPortrait) {
            // setBackground exists from API 16 (Jelly Bean); older releases take the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                convertView.setBackground(getStateListDrawable());
            } else {
                @SuppressWarnings("deprecation")
                Drawable unstableDrawable = getStateListDrawable();
                convertView.setBackgroundDrawable(unstableDrawable);
            }
        } else {
            // In landscape the press highlight and the click listeners sit on the two halves, not
            // on the row, so each offer reacts on its own.
            holder.left_layout.setFocusable(false);
            holder.right_layout.setFocusable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Each half gets its own drawable instance, because one drawable keeps a single
                // state and callback and cannot serve two views at once.
                holder.left_layout.setBackground(getStateListDrawable());
                holder.right_layout.setBackground(getStateListDrawable());
            } else {
                holder.left_layout.setBackgroundDrawable(getStateListDrawable());
                holder.right_layout.setBackgroundDrawable(getStateListDrawable());
            }
        }

        setListItems(holder, position);

        return convertView;
    }

    /**
     * Picks the color by view state, and the first matching entry wins. Pressed (an opaque tint)
     * is tested before focused (fully transparent), and the empty state set comes last as the
     * catch-all white.
     */
    private StateListDrawable getStateListDrawable() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xfffff4c7));
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0x0));
        states.addState(new int[]{}, new ColorDrawable(0xffffffff));
        return states;
    }

    /**
     * Holds every widget of both halves so getView can rebind without searching the view tree. The
     * right_ fields mirror the left ones, and layout_seperator sits between the two halves.
     */
    private class ViewHolder {
        private LinearLayout left_layout;
        private RoundedImageView img_ad;
        private TextView txt_title;
        private ImageView img_type;
        private TextView txt_point;
        private TextView txt_confirm;
        private LinearLayout layout_point, layout_confirm;
        private LinearLayout layout_seperator;

        private LinearLayout right_layout;
        private RoundedImageView right_img_ad;
        private TextView right_txt_title;
        private ImageView right_img_type;
        private TextView right_txt_point;
        private TextView right_txt_confirm;
        private LinearLayout right_layout_point, right_layout_confirm;
    }

    /**
     * Binds one list row. The left index is pos in portrait and pos*2 in landscape, and the right
     * index is pos*2+1, so row 2 shows items 4 and 5. Both are copied into finals so the anonymous
     * listeners can capture them.
     */
    private void setListItems(final ViewHolder holder, int pos) {

        int leftPosTemp = 0;
        int rightPosTemp = 0;

        if (isPortrait) {
            leftPosTemp = pos;
        } else {
            leftPosTemp = pos * 2;
            rightPosTemp = pos * 2 + 1;

            Logger.e(TAG, "item size=" + items.getItemList().size() + ", postion=" + pos + ", rightPos=" + rightPosTemp);
        }

        final int leftPos = leftPosTemp;
        final int rightPos = rightPosTemp;

        // Set on every bind, replacing any listener left on a recycled row, so a tap reports this
        // row's items.
        if (!isPortrait) {
            holder.left_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger.e(TAG, "left click");
                    reqListener.startADReq(items.getItem(leftPos).getMid(), items.getItem(leftPos).getCus(), leftPos, true);
                }
            });

            holder.right_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger.e(TAG, "right click");
                    reqListener.startADReq(items.getItem(rightPos).getMid(), items.getItem(rightPos).getCus(), rightPos, true);
                }
            });
        }


        // The URL is loaded only when it is non-null, non-empty and not the text "null"; otherwise
        // null is given to the view instead of a URL.
        if (items.getItem(leftPos).getImage() != null && !items.getItem(leftPos).getImage().equals("null") && !items.getItem(leftPos).getImage().equals("")) {
            holder.img_ad.setImageUrl(items.getItem(leftPos).getImage(), loader);
        } else {
            holder.img_ad.setImageUrl(null, loader);
        }

        // A coin value of exactly "0" shows the localized event label. Any other value is shown
        // with the list's point unit, e.g. "500" and unit "P" give "500 P".
        if (items.getItem(leftPos).getAdCoin().equals("0")) {
            holder.txt_point.setText(ResString.getString(ResString.event, language));
        } else {
            holder.txt_point.setText(items.getItem(leftPos).getAdCoin() + " " + items.getPointUnit());
        }

        // Try flag 1 swaps the point text for the confirm button in the same FrameLayout slot.
        // Both visibilities are set in each branch, so a recycled row never shows both.
        if (items.getItem(leftPos).getTryFlag() == 1) {
            holder.layout_confirm.setVisibility(View.VISIBLE);
            holder.txt_confirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reqListener.startADReq(items.getItem(leftPos).getMid(), items.getItem(leftPos).getCus(), leftPos, false);
                }
            });
            holder.txt_confirm.setFocusable(false);
            holder.layout_point.setVisibility(View.GONE);
        } else {
            holder.layout_confirm.setVisibility(View.GONE);
            holder.layout_point.setVisibility(View.VISIBLE);
        }

        holder.txt_title.setText(items.getItem(leftPos).getTitle());

        // Categories 2 and 3 get their own type badge; every other value, including unknown ones,
        // falls through to the cpa badge.
        if (items.getItem(leftPos).getCate() == 2) {
            holder.img_type.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "cpi", 0));
        } else if (items.getItem(leftPos).getCate() == 3) {
            holder.img_type.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "cpe", 0));
        } else {
            holder.img_type.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "cpa", 0));
        }

        // GONE frees the space, so in portrait the left half takes the whole row width.
        if (isPortrait) {
            holder.layout_seperator.setVisibility(View.GONE);
            holder.right_layout.setVisibility(View.GONE);
        } else {
            // Reset to VISIBLE first, because a recycled row may have had its right half hidden as
            // the odd last item.
            holder.layout_seperator.setVisibility(View.VISIBLE);
            holder.right_layout.setVisibility(View.VISIBLE);

            // With an odd item count the last row has no right item. INVISIBLE keeps the half's
            // weighted space, so the left offer stays half width instead of stretching.
            if (rightPos >= items.getItemList().size()) {
                Logger.e(TAG, "pos=" + pos + ", rightPos=" + rightPos + ", size=" + items.getItemList().size() + ", gone!!");
                holder.right_layout.setVisibility(View.INVISIBLE);
            } else {

                // Same binding as the left half, applied to the item at rightPos.
                if (items.getItem(rightPos).getImage() != null && !items.getItem(rightPos).getImage().equals("null") && !items.getItem(rightPos).getImage().equals("")) {
                    holder.right_img_ad.setImageUrl(items.getItem(rightPos).getImage(), loader);
                } else {
                    holder.right_img_ad.setImageUrl(null, loader);
                }

                if (items.getItem(rightPos).getAdCoin().equals("0")) {
                    holder.right_txt_point.setText(ResString.getString(ResString.event, language));
                } else {
                    holder.right_txt_point.setText(items.getItem(rightPos).getAdCoin() + " " + items.getPointUnit());
                }

                if (items.getItem(rightPos).getTryFlag() == 1) {
                    holder.right_layout_confirm.setVisibility(View.VISIBLE);
                    holder.right_txt_confirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            reqListener.startADReq(items.getItem(rightPos).getMid(), items.getItem(rightPos).getCus(), rightPos, false);
                        }
                    });
                    holder.right_txt_confirm.setFocusable(false);
                    holder.right_layout_point.setVisibility(View.GONE);
                } else {
                    holder.right_layout_confirm.setVisibility(View.GONE);
                    holder.right_layout_point.setVisibility(View.VISIBLE);
                }

                holder.right_txt_title.setText(items.getItem(rightPos).getTitle());

                if (items.getItem(rightPos).getCate() == 2) {
                    holder.right_img_type.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "cpi", 0));
                } else if (items.getItem(rightPos).getCate() == 3) {
                    holder.right_img_type.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "cpe", 0));
                } else {
                    holder.right_img_type.setImageDrawable(EncodedImages.decodeDrawable(_context.getResources(), "cpa", 0));
                }
            }
        }
    }


    /**
     * One half of a row: width 0 with weight 1, so two halves share the row equally. The 10
     * padding is in pixels.
     */
    private LinearLayout getRowLayout() {
        LinearLayout layout = new LinearLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(10, 10, 10, 10);
        return layout;
    }

    /**
     * Image column with weight 2.5 of the half's total 10 (2.5 + 5 + 2.5), i.e. a quarter of the
     * half's width.
     */
    private LinearLayout getImageLayout() {
        LinearLayout layout = new LinearLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2.5f));
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    /**
     * Square ad image, 60dp in landscape or 63dp in portrait, converted to pixels by SDKUtils.
     */
    private RoundedImageView getAdImageView() {
        float size = 60;
        if (isPortrait) {
            size = 63;
        }

        RoundedImageView image = new RoundedImageView(_context);
        image.setLayoutParams(new LinearLayout.LayoutParams(SDKUtils.getPixelValueFromDp(_context, size), SDKUtils.getPixelValueFromDp(_context, size)));
        return image;
    }

    /**
     * Middle column with weight 5, half the cell width, stacking the title above the type badge.
     */
    private LinearLayout getTitleContentLayout() {
        LinearLayout layout = new LinearLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 5.0f));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    private LinearLayout getTitleLayout() {
        LinearLayout layout = new LinearLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * The title wraps to at most two lines and ends in an ellipsis. Bottom gravity keeps it
     * against the badge below it.
     */
    private TextView getTitleTextView() {
        TextView title = new TextView(_context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title.setTextColor(ResColor.getColor("#ff3b3b3b"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        title.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        title.setPadding(0, 0, 0, 3);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        return title;
    }

    private LinearLayout getContentLayout() {
        LinearLayout layout = new LinearLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * Single-line grey text, cut with an ellipsis at the end.
     */
    private TextView getContentTextView() {
        TextView content = new TextView(_context);
        content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.setTextColor(ResColor.getColor("#ff7c7c7c"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        content.setGravity(Gravity.TOP | Gravity.LEFT);
        content.setMaxLines(1);
        content.setEllipsize(TextUtils.TruncateAt.END);
        return content;
    }

    /**
     * Type badge fixed at 60 by 28 dp; setListItems fills it by category.
     */
    private ImageView getAdTypeImageView() {
        ImageView image = new ImageView(_context);
        image.setLayoutParams(new LinearLayout.LayoutParams(SDKUtils.getPixelValueFromDp(_context, 60), SDKUtils.getPixelValueFromDp(_context, 28)));
        return image;
    }

    /**
     * Right column with weight 2.5. It is a FrameLayout so the point and confirm layouts overlap
     * in one slot, and setListItems shows only one of them.
     */
    private FrameLayout getPointConfirmLayout() {
        FrameLayout layout = new FrameLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2.5f));
        layout.setPadding(0, 0, SDKUtils.getPixelValueFromDp(_context, 10), 0);
        return layout;
    }

    private LinearLayout getPointLayout() {
        LinearLayout layout = new LinearLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private TextView getPointTextView() {
        TextView point = new TextView(_context);
        point.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        point.setTextColor(ResColor.getColor("#ffff6969"));
        point.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        point.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        point.setPadding(0, 0, 10, 0);
        return point;
    }

    private LinearLayout getConfirmLayout() {
        LinearLayout layout = new LinearLayout(_context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        layout.setPadding(0, 0, 0, 0);
        return layout;
    }

    /**
     * Confirm button, 28dp high and 50dp wide in landscape or 56dp in portrait. Its label is the
     * same for every row, so it is set once here in the adapter's language.
     */
    private TextView getConfirmTextView() {
        float size = 50;
        if (isPortrait) {
            size = 56;
        }

        TextView confirm = new TextView(_context);
        confirm.setLayoutParams(new LinearLayout.LayoutParams(SDKUtils.getPixelValueFromDp(_context, size), SDKUtils.getPixelValueFromDp(_context, 28)));
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        confirm.setPadding(5, 10, 5, 10);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            confirm.setBackground(EncodedImages.decodeDrawable(_context.getResources(), "point_button_bg", 0));
        } else {
            @SuppressWarnings("deprecation")
            Drawable unstableDrawable = EncodedImages.decodeDrawable(_context.getResources(), "point_button_bg", 0);
            confirm.setBackgroundDrawable(unstableDrawable);
        }

        confirm.setTypeface(null, Typeface.BOLD);
        confirm.setTextColor(ResColor.getColor("#ffffffff"));
        confirm.setText(ResString.getString(ResString.ad_list_saving_confirm, language));
        return confirm;
    }

    /**
     * Builds the full two-half row, 80dp high, whatever the orientation; in portrait setListItems
     * later hides the separator and the right half. The root uses AbsListView.LayoutParams because
     * the list is its parent. Its white color stays in landscape, while in portrait getView
     * replaces it with the state background.
     */
    private View initItemView(ViewHolder holder) {
        LinearLayout root_layout = new LinearLayout(_context);
        root_layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, SDKUtils.getPixelValueFromDp(_context, 80)));
        root_layout.setGravity(Gravity.CENTER);
        root_layout.setOrientation(LinearLayout.HORIZONTAL);
        root_layout.setBackgroundColor(ResColor.getColor("#ffffffff"));

        holder.left_layout = getRowLayout();
        root_layout.addView(holder.left_layout);

        LinearLayout image_layout = getImageLayout();
        holder.left_layout.addView(image_layout);

        holder.img_ad = getAdImageView();
        image_layout.addView(holder.img_ad);

        LinearLayout content_layout = getTitleContentLayout();
        holder.left_layout.addView(content_layout);

        LinearLayout content_title_layout = getTitleLayout();
        content_layout.addView(content_title_layout);

        holder.txt_title = getTitleTextView();
        content_title_layout.addView(holder.txt_title);

        LinearLayout content_plan_layout = getContentLayout();
        content_layout.addView(content_plan_layout);

        holder.img_type = getAdTypeImageView();
        content_plan_layout.addView(holder.img_type);

        FrameLayout point_layout = getPointConfirmLayout();
        holder.left_layout.addView(point_layout);

        holder.layout_point = getPointLayout();
        point_layout.addView(holder.layout_point);

        holder.txt_point = getPointTextView();
        holder.layout_point.addView(holder.txt_point);

        holder.layout_confirm = getConfirmLayout();
        point_layout.addView(holder.layout_confirm);

        holder.txt_confirm = getConfirmTextView();
        holder.layout_confirm.addView(holder.txt_confirm);


        // One-pixel grey divider between the halves, using the same API 16 split as the other
        // backgrounds.
        holder.layout_seperator = new LinearLayout(_context);
        holder.layout_seperator.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.layout_seperator.setBackground(new ColorDrawable(0xffdcdcdc));
        } else {
            @SuppressWarnings("deprecation")
            Drawable unstableDrawable = new ColorDrawable(0xffdcdcdc);
            holder.layout_seperator.setBackgroundDrawable(unstableDrawable);
        }

        holder.layout_seperator.setOrientation(LinearLayout.HORIZONTAL);
        root_layout.addView(holder.layout_seperator);


        // The right half repeats the left construction widget for widget, filling the right_
        // holder fields.
        holder.right_layout = getRowLayout();
        root_layout.addView(holder.right_layout);

        LinearLayout image_layout1 = getImageLayout();
        holder.right_layout.addView(image_layout1);

        holder.right_img_ad = getAdImageView();
        image_layout1.addView(holder.right_img_ad);

        LinearLayout content_layout1 = getTitleContentLayout();
        holder.right_layout.addView(content_layout1);

        LinearLayout content_title_layout1 = getTitleLayout();
        content_layout1.addView(content_title_layout1);

        holder.right_txt_title = getTitleTextView();
        content_title_layout1.addView(holder.right_txt_title);

        LinearLayout content_plan_layout1 = getContentLayout();
        content_layout1.addView(content_plan_layout1);

        holder.right_img_type = getAdTypeImageView();
        content_plan_layout1.addView(holder.right_img_type);

        FrameLayout point_layout1 = getPointConfirmLayout();
        holder.right_layout.addView(point_layout1);

        holder.right_layout_point = getPointLayout();
        point_layout1.addView(holder.right_layout_point);

        holder.right_txt_point = getPointTextView();
        holder.right_layout_point.addView(holder.right_txt_point);

        holder.right_layout_confirm = getConfirmLayout();
        point_layout1.addView(holder.right_layout_confirm);

        holder.right_txt_confirm = getConfirmTextView();
        holder.right_layout_confirm.addView(holder.right_txt_confirm);

        return root_layout;
    }

}
