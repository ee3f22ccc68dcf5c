/*
 * Feeds an AbsListView from an AdList, building each row view once in code and reusing it through
 * an ItemViewHolder kept as the view's tag. getView creates or recycles a row and sets its
 * pressed-state backgrounds. It then calls bindItem, which maps the row position to one or two ad
 * indexes and sets every text, image and visibility, and afterwards fixes the row height. Clicks
 * go through the four listener classes, which read the package-private listener and itemData
 * fields when tapped. An entry whose getMid equals "more_menu" is drawn as a menu entry with a
 * localized title instead of as an ad.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.data.AdList;
import com.elbelor.sdk.offerwall.innoclick.listener.ContactRequestListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.VolleyManager;
import com.android.volley.toolbox.ImageLoader;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.util.RoundedImageView;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

/**
 * Offerwall list adapter that builds its rows in code. When portrait is true each row holds one
 * ad. Otherwise each row holds two ads side by side, in left and right halves separated by a 1px
 * divider.
 */
public class ListItemsAdapter extends BaseAdapter {
	private static final String TAG = "InnovalueListItemsAdapter";

    private Context context;
    /**
     * Taken once from the VolleyManager singleton at construction and shared by every image view
     * this adapter binds.
     */
    private ImageLoader imageLoader;
    /**
     * Fixed at construction: it decides one or two ads per row, the row count, image size and
     * button width, so changing orientation needs a new adapter.
     */
    private boolean portrait ;

    /**
     * Passed to LocalizedText for the event label, the menu entry title and the button text.
     */
    private String locale;

    /**
     * Package-private so the click listeners can read them when tapped. Because itemData is read
     * at tap time, a listener made before setItemData looks up its index in the new list.
     */
    ContactRequestListener listener;
    AdList itemData;

    public ListItemsAdapter(Context context, AdList itemData, ContactRequestListener listener, String locale, boolean portrait) {
        this.context = context;
        this.itemData = itemData;
        this.listener = listener;
        this.locale = locale;
        imageLoader = VolleyManager.getInstance().getImageLoader(this.context);
        this.portrait = portrait;
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged, so the list redraws with
     * the new data only when that is called.
     */
    public void setItemData(AdList itemData){
    	this.itemData = itemData;
    }

    @Override
    public int getCount() {
        if (portrait){
            return itemData.getItems().size();
        } else{
            // two ads share one row
            Logger.info(TAG, "Landscape size : total="
                    +itemData.getItems().size()
                    +", round size="
                    +Math.round((double)itemData.getItems().size()/(double)2));
            // Math.round rounds a half up, so an odd count gets an extra row: 5 ads give 2.5,
            // rounded to 3 rows, the last holding ad 4 alone. 0 ads give 0 rows.
            return (int)Math.round((double)itemData.getItems().size()/(double)2);
        }

    }

    @Override
    public Object getItem(int position) {
        // Rows are bound by index straight from itemData in bindItem, not through this method or
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        // A new view gets a holder filled by buildItemView; a recycled one returns the holder
        // saved by setTag, so the tag must stay an ItemViewHolder.
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            convertView = buildItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // In portrait the whole row takes the pressed highlight. A new drawable is made on every
        // bind, so no two rows share one instance.
        if (portrait) {
        	StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xfffff4c7));
            drawable.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(Color.TRANSPARENT));
            drawable.addState(new int[] {}, new ColorDrawable(Color.WHITE));            

            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            	convertView.setBackground(drawable);
            } else {
            	convertView.setBackgroundDrawable(drawable);
            }
            
        } else {
            // In two-column mode each half, not the whole row, carries the highlight and the click
            // listener set in bindItem.
            holder.leftRow.setFocusable(false);
            holder.rightRow.setFocusable(false);

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Each half gets its own instance, because a StateListDrawable shows the state of
                // the view it is set on and a shared one could light up both halves.
                holder.leftRow.setBackground(createPressedBackground());
            } else {
                holder.leftRow.setBackgroundDrawable(createPressedBackground());
            }

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.rightRow.setBackground(createPressedBackground());
            } else {
                holder.rightRow.setBackgroundDrawable(createPressedBackground());
            }
        }

        bindItem(holder, position);
        // Height is set on every bind because rows are recycled. It is 80dp for ads and 60dp when
        // isMoreMenu is true for the row's first ad, which is the row itself in portrait.
        if (!isMoreMenu(portrait ? position : position * 2)) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 80)));
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 60)));
        }
        return convertView;
    }

    /**
     * Uses the same pressed, focused and default colors as the portrait row background, as a
     * fresh instance per call.
     */
    private StateListDrawable createPressedBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xfffff4c7));
        drawable.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(Color.TRANSPARENT));
        drawable.addState(new int[] {}, new ColorDrawable(Color.WHITE));
        return drawable;
    }

    /**
     * Indexes at or past the end return false rather than throw; with 5 ads, index 5 gives false.
     * The match is exact and case-sensitive, and for an index in range getMid must not return
     * null, since equals is called on it.
     */
    boolean isMoreMenu(int position) {
        if (itemData.getItems().size() > position) {
            if (itemData.getAd(position).getMid().equals("more_menu")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Every visibility is set on both branches of each check, because the holder may still show
     * the state of a different ad from before recycling. For each half it sets the image, point
     * label, button or point box, then title and subtitle.
     */
    private void bindItem(ItemViewHolder holder, int position) {

    	// Both values are overwritten in each branch below.
    	int leftPos = 0;
    	int rightPos = 0;

    	if (portrait) {
    		leftPos = position;
    		rightPos = 0;

        } else {
    		// Two-column row p shows ads 2p and 2p+1, so row 2 shows ads 4 and 5. In portrait,
    		// rightPos stays 0 and is never read.
    		leftPos = position*2;
    		rightPos = position*2+1;

            Logger.error(TAG, "item size="
                    +itemData.getItems().size()
                    +", postion="+position
                    +", rightPos="+rightPos);
    	}

        // Listeners are replaced on each bind, so a recycled half never reports the index of its
        // previous ad. Portrait rows get no per-half listener here.
        if (!portrait) {
            holder.leftRow.setOnClickListener(new LeftClickListener(this, leftPos));
            holder.rightRow.setOnClickListener(new RightClickListener(this, rightPos));
        }
        
        // An image counts as missing when it is null, the text "null" or empty. The URL is cleared
        // so a recycled view drops the old picture; an ad keeps an empty image view visible, while
        // a menu entry hides it.
        if (itemData.getAd(leftPos).getImage()==null || itemData.getAd(leftPos).getImage().equals("null") || itemData.getAd(leftPos).getImage().equals("")) {
            holder.leftImage.setImageUrl(null, imageLoader);
            if (!isMoreMenu(leftPos))
                holder.leftImage.setVisibility(View.VISIBLE);
            else
                holder.leftImage.setVisibility(View.GONE);
        } else {
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.leftImage.setImageUrl(itemData.getAd(leftPos).getImage(), imageLoader);
        }

        // A coin value of exactly "0" shows the localized event label instead of an amount, and is
        // checked before isMoreMenu, so a menu entry with "0" shows it too. Otherwise an ad shows
        // the value, a space and the point unit, so "100" with unit "P" gives "100 P".
        if (itemData.getAd(leftPos).getAdCoin().equals("0")) {
            holder.leftPoint.setVisibility(View.VISIBLE);
            holder.leftPoint.setText(LocalizedText.localize(LocalizedText.EVENT, locale));
        } else {
            if (!isMoreMenu(leftPos)) {
                holder.leftPoint.setVisibility(View.VISIBLE);
                holder.leftPoint.setText(itemData.getAd(leftPos).getAdCoin() + " " + itemData.getPointUnit());
            } else {
                holder.leftPoint.setVisibility(View.GONE);
            }
        }

        // Both boxes sit in one FrameLayout from createButtonFrame, so each branch shows at most
        // one. The button listener is set only here; when the flag is not 1 the button box is
        // hidden, so an old listener left on the button cannot be tapped.
        if (itemData.getAd(leftPos).getTryFlag()==1) {
            holder.leftButtonBox.setVisibility(View.VISIBLE);
            holder.leftButton.setOnClickListener(new LeftPointClickListener(this, leftPos));
            // Keeps the button from taking focus away from the list row.
            holder.leftButton.setFocusable(false);
    		holder.leftPointBox.setVisibility(View.GONE);
    	} else {
            if (!isMoreMenu(leftPos)) {
                holder.leftButtonBox.setVisibility(View.GONE);
                holder.leftPointBox.setVisibility(View.VISIBLE);
            } else {
                holder.leftButtonBox.setVisibility(View.GONE);
                holder.leftPointBox.setVisibility(View.GONE);
            }
    	}

        // An ad makes the subtitle visible again, since a recycled view may have hidden it for a
        // menu entry.
        if (!isMoreMenu(leftPos)) {
            holder.leftSubtitle.setVisibility(View.VISIBLE);
            holder.leftTitle.setText(itemData.getAd(leftPos).getTitle());
            holder.leftSubtitle.setText(itemData.getAd(leftPos).getMemo());
        } else {
            // A menu entry shows the localized earnings title and no subtitle, whatever its own
            // title and memo hold.
            holder.leftTitle.setText(LocalizedText.localize(LocalizedText.EARNINGS_INQUIRY_AND_HISTORY, locale));
            holder.leftSubtitle.setVisibility(View.GONE);
        }

    	// Portrait drops the divider and the right half, so the left half (weight 1) fills the
    	// row.
    	if (portrait) {
    		holder.leftDivider.setVisibility(View.GONE);
    		holder.rightRow.setVisibility(View.GONE);
    	} else {
    		// Both are made visible first so a recycled two-column row that was hidden or made
    		// invisible before is restored.
    		holder.leftDivider.setVisibility(View.VISIBLE);
    		holder.rightRow.setVisibility(View.VISIBLE);

            // Only the last row of an odd count reaches this: with 5 ads, row 2 gives rightPos 5,
            // equal to the size. INVISIBLE keeps the half's layout space, so the left half stays
            // half the row wide.
            if (rightPos >= itemData.getItems().size()) {
                Logger.error(TAG, "pos="+position+", rightPos="+rightPos+", size="+itemData.getItems().size()+", gone!!");
                holder.rightRow.setVisibility(View.INVISIBLE);
            } else {
                // The right half follows the same rules as the left half, using rightPos and the
                // Right listener classes.
                if (itemData.getAd(rightPos).getImage()==null || itemData.getAd(rightPos).getImage().equals("null") || itemData.getAd(rightPos).getImage().equals("")) {
                    holder.rightImage.setImageUrl(null, imageLoader);
                    if (!isMoreMenu(rightPos))
                        holder.rightImage.setVisibility(View.VISIBLE);
                    else
                        holder.rightImage.setVisibility(View.GONE);
                } else {
                    holder.rightImage.setVisibility(View.VISIBLE);
                    holder.rightImage.setImageUrl(itemData.getAd(rightPos).getImage(), imageLoader);
                }

                if (itemData.getAd(rightPos).getAdCoin().equals("0")) {
                    holder.rightPoint.setVisibility(View.VISIBLE);
                    holder.rightPoint.setText(LocalizedText.localize(LocalizedText.EVENT, locale));
                } else {
                    if (!isMoreMenu(rightPos)) {
                        holder.rightPoint.setVisibility(View.VISIBLE);
                        holder.rightPoint.setText(itemData.getAd(rightPos).getAdCoin() + " " + itemData.getPointUnit());
                    } else {
                        holder.rightPoint.setVisibility(View.GONE);
                    }
                }

                // As on the left, the button listener is set only when the button box is shown.
                if (itemData.getAd(rightPos).getTryFlag()==1){
                    holder.rightButtonBox.setVisibility(View.VISIBLE);
                    holder.rightButton.setOnClickListener(new RightPointClickListener(this, rightPos));
                    holder.rightButton.setFocusable(false);
                    holder.rightPointBox.setVisibility(View.GONE);
                } else{
                    if (!isMoreMenu(rightPos)) {
                        holder.rightButtonBox.setVisibility(View.GONE);
                        holder.rightPointBox.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightButtonBox.setVisibility(View.GONE);
                        holder.rightPointBox.setVisibility(View.GONE);
                    }
                }

                if (!isMoreMenu(rightPos)) {
                    holder.rightSubtitle.setVisibility(View.VISIBLE);
                    holder.rightTitle.setText(itemData.getAd(rightPos).getTitle());
                    holder.rightSubtitle.setText(itemData.getAd(rightPos).getMemo());
                } else {
                    holder.rightTitle.setText(LocalizedText.localize(LocalizedText.EARNINGS_INQUIRY_AND_HISTORY, locale));
                    holder.rightSubtitle.setVisibility(View.GONE);
                }
            }
    	}
    }

    /**
     * Width 0 with weight 1 makes the two halves split the row equally, or lets the left half fill
     * it when the right half is gone. The padding is in raw pixels, not dp.
     */
    private LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(10, 10, 10, 10);

        return rowLayout;
    }

    private LinearLayout createImageColumn() {
        LinearLayout imageColumn = new LinearLayout(context);
        // Inside a half the weights are 2.5 for the image column, 5 for the info column and 2.5
        // for the button frame, so the image column takes 2.5 of 10 parts, a quarter of the half's
        // width.
        imageColumn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.5f));
        imageColumn.setGravity(Gravity.CENTER);
        return imageColumn;
    }

    /**
     * Square image of 60dp, or 63dp in portrait where a row holds one ad.
     */
    private RoundedImageView createImageView() {
        RoundedImageView imageView = new RoundedImageView(context);
        float imageSize = 60.0f;
        if (portrait) {
            imageSize = 63.0f;
        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(context, imageSize), UiUtils.dpToPx(context, imageSize)));
        return imageView;
    }

    private LinearLayout createInfoColumn() {
        LinearLayout infoLayout = new LinearLayout(context);
        // Takes half of the half's width (5 of 10 parts); its title and subtitle rows split its
        // height 6 to 4.
        infoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5));
        infoLayout.setGravity(Gravity.CENTER);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        return infoLayout;
    }

    private LinearLayout createTitleRow() {
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
        titleLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        return titleLayout;
    }

    /**
     * Allows two lines, ending with an ellipsis past that, and sits at the bottom of its row so it
     * lines up against the subtitle below.
     */
    private TextView createTitleText() {
        TextView titleText = new TextView(context);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleText.setTextColor(ThemeColors.parseColor("#ff3b3b3b"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        titleText.setPadding(0, 0, 0, 3);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        return titleText;
    }

    private LinearLayout createSubtitleRow() {
        LinearLayout subtitleLayout = new LinearLayout(context);
        subtitleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
        subtitleLayout.setOrientation(LinearLayout.VERTICAL);
        return subtitleLayout;
    }

    /**
     * One line at 9dp, ending with an ellipsis and aligned to the top of its row, just under the
     * title.
     */
    private TextView createSubtitleText() {
        TextView subtitleText = new TextView(context);
        subtitleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        subtitleText.setTextColor(ThemeColors.parseColor("#ff7c7c7c"));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        subtitleText.setGravity(Gravity.LEFT | Gravity.TOP);
        subtitleText.setMaxLines(1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        return subtitleText;
    }

    /**
     * A FrameLayout stacks the point box and the button box in the same space; bindItem makes at
     * most one of them visible.
     */
    private FrameLayout createButtonFrame() {
        FrameLayout buttonContainer = new FrameLayout(context);
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.5f));
        buttonContainer.setPadding(0, 0, UiUtils.dpToPx(context, 10), 0);

        return buttonContainer;
    }

    /**
     * Fills the frame; the point text inside is right-aligned with 10px right padding.
     */
    private LinearLayout createPointRow() {
        LinearLayout pointLayout = new LinearLayout(context);
        pointLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pointLayout.setOrientation(LinearLayout.VERTICAL);
        pointLayout.setGravity(Gravity.CENTER);
        return pointLayout;
    }

    private TextView createPointText() {
        TextView pointText = new TextView(context);
        pointText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pointText.setTextColor(ThemeColors.parseColor("#ffff6969"));
        pointText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        pointText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        pointText.setPadding(0, 0, 10, 0);

        return pointText;
    }

    /**
     * Fills the frame and right-aligns the fixed-size point button inside it.
     */
    private LinearLayout createPointColumn() {
        LinearLayout pointLayout = new LinearLayout(context);
        pointLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pointLayout.setOrientation(LinearLayout.VERTICAL);
        pointLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        pointLayout.setPadding(0, 0, 0, 0);
        return pointLayout;
    }

    /**
     * Fixed at 28dp high and 50dp wide, or 56dp wide in portrait. Its click is wired per ad in
     * bindItem.
     */
    private TextView createPointButton() {
        TextView pointButton = new TextView(context);

        float buttonWidth = 50.0f;
        if (portrait) {
            buttonWidth = 56.0f;
        }
        pointButton.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(context, buttonWidth), UiUtils.dpToPx(context, 28)));
        pointButton.setGravity(Gravity.CENTER);
        pointButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        pointButton.setPadding(5, 10, 5, 10);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            pointButton.setBackground(EncodedImages.decodeDrawable(context.getResources(), "point_button_bg", 0));
        } else {
            pointButton.setBackgroundDrawable(EncodedImages.decodeDrawable(context.getResources(), "point_button_bg", 0));
        }
        pointButton.setTypeface(null, Typeface.BOLD);
        pointButton.setTextColor(ThemeColors.parseColor("#ffffffff"));
        pointButton.setText(LocalizedText.localize(LocalizedText.INSTALL_CHECK, locale));

        return pointButton;
    }

    /**
     * Built once per recycled view, with both halves and the divider always present even in
     * portrait, where bindItem hides them. The row's children are, in order, left half, divider
     * and right half; each half holds the image column, info column and button frame. The 80dp
     * height here is replaced on every bind in getView.
     */
    private View buildItemView(ItemViewHolder holder) {

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 80)));
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));

        holder.leftRow = createRowLayout();
        itemLayout.addView(holder.leftRow);

        LinearLayout leftImageContainer = createImageColumn();
        holder.leftRow.addView(leftImageContainer);

        holder.leftImage = createImageView();
        leftImageContainer.addView(holder.leftImage);

        LinearLayout leftInfoContainer = createInfoColumn();
        holder.leftRow.addView(leftInfoContainer);

        LinearLayout leftTitleLayout = createTitleRow();
        leftInfoContainer.addView(leftTitleLayout);

        holder.leftTitle = createTitleText();
        leftTitleLayout.addView(holder.leftTitle);

        LinearLayout leftSubtitleLayout = createSubtitleRow();
        leftInfoContainer.addView(leftSubtitleLayout);
        
        holder.leftSubtitle = createSubtitleText();
        leftSubtitleLayout.addView(holder.leftSubtitle);

        FrameLayout leftPointContainer = createButtonFrame();
        holder.leftRow.addView(leftPointContainer);

        holder.leftPointBox = createPointRow();
        leftPointContainer.addView(holder.leftPointBox);

        holder.leftPoint = createPointText();
        holder.leftPointBox.addView(holder.leftPoint);

        holder.leftButtonBox = createPointColumn();
        leftPointContainer.addView(holder.leftButtonBox);

        holder.leftButton = createPointButton();
        holder.leftButtonBox.addView(holder.leftButton);

        // The divider is 1 pixel wide, not 1dp, and separates the two halves in two-column mode.
        holder.leftDivider = new LinearLayout(context);
        holder.leftDivider.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            holder.leftDivider.setBackground(new ColorDrawable(0xffdcdcdc));
        else
            holder.leftDivider.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
        holder.leftDivider.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.addView(holder.leftDivider);

        holder.rightRow = createRowLayout();
        itemLayout.addView(holder.rightRow);

        LinearLayout rightImageContainer = createImageColumn();
        holder.rightRow.addView(rightImageContainer);

        holder.rightImage = createImageView();
        rightImageContainer.addView(holder.rightImage);

        LinearLayout rightInfoContainer = createInfoColumn();
        holder.rightRow.addView(rightInfoContainer);

        LinearLayout rightTitleLayout = createTitleRow();
        rightInfoContainer.addView(rightTitleLayout);

        holder.rightTitle = createTitleText();
        rightTitleLayout.addView(holder.rightTitle);

        LinearLayout rightSubtitleLayout = createSubtitleRow();
        rightInfoContainer.addView(rightSubtitleLayout);
        
        holder.rightSubtitle = createSubtitleText();
        rightSubtitleLayout.addView(holder.rightSubtitle);

        FrameLayout rightPointContainer = createButtonFrame();
        holder.rightRow.addView(rightPointContainer);

        holder.rightPointBox = createPointRow();
        rightPointContainer.addView(holder.rightPointBox);

        holder.rightPoint = createPointText();
        holder.rightPointBox.addView(holder.rightPoint);

        holder.rightButtonBox = createPointColumn();
        rightPointContainer.addView(holder.rightButtonBox);

        holder.rightButton = createPointButton();
        holder.rightButtonBox.addView(holder.rightButton);

        return itemLayout;
    }

}
