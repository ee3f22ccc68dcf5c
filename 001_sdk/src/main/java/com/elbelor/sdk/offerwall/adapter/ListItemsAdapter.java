/*
 * Turns an ItemGroup into offerwall list rows and routes taps back to an OfferwallListener.
 * getView builds a row's full view tree once through the create* helpers and caches it in an
 * ItemViewHolder tag. On every call it then resets backgrounds, runs bindItem and sets the row
 * height. bindItem maps the row to item indices and attaches this package's four listener classes,
 * which read the package-private items and clickListener fields when tapped. It also fills
 * thumbnails, points, badges and titles, drawing an item whose id is "more_menu" as a
 * point-inquiry entry.
 */
package com.elbelor.sdk.offerwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.elbelor.sdk.offerwall.loader.VolleyManager;
import com.elbelor.sdk.offerwall.cache.RoundedImageView;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.callback.OfferwallListener;
import com.elbelor.sdk.offerwall.data.ItemGroup;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.images.HexColors;
import com.elbelor.sdk.offerwall.images.LocalizedStrings;
import com.elbelor.sdk.offerwall.log.Logger;

/**
 * Shows an ItemGroup as list rows. In portrait each row holds one item; otherwise each row holds
 * two items side by side, left and right.
 */
public class ListItemsAdapter extends BaseAdapter {

   /**
    * Log tag for getCount and bindItem; the click listeners log under the same text written as a
    * literal.
    */
   private static final String TAG = "InnovalueListItemsAdapter";

   private Context context;
   /**
    * Loader obtained once from VolleyManager and passed to every thumbnail setImageUrl call.
    */
   private ImageLoader imageManager;
   /**
    * Language passed to LocalizedStrings for the event, point-inquiry and install-check labels.
    */
   private String language;

   /**
    * Package-private so the click listeners can look items up by index when tapped; they read
    * whatever group is set at that moment, including one swapped in by setItems.
    */
   ItemGroup items;
   /**
    * Receives every tap: onOfferwallOpened for regular items and onOfferwallReady for the
    * more_menu entry.
    */
   OfferwallListener clickListener;

   /**
    * Fixed at construction. Besides the items per row, it sets the thumbnail and button sizes when
    * views are built, so recycled rows always match the current mode.
    */
   private boolean portrait;

   public ListItemsAdapter(Context context, ItemGroup items, OfferwallListener clickListener, String language, boolean portrait) {
      this.context = context;
      this.items = items;
      this.clickListener = clickListener;
      this.language = language;
      // Thumbnails are loaded through the shared image loader.
      imageManager = VolleyManager.getInstance().getImageLoader(context);

      this.portrait = portrait;
   }

   /**
    * Only swaps the reference read by getCount, bindItem and the listeners; rows already on screen
    * show the new group when the list next calls getView for them.
    */
   public void setItems(ItemGroup items) {
      this.items = items;
   }

   /**
    * Portrait has one row per item. Otherwise rows = round(size / 2.0), which rounds halves up: 5
    * items give 3 rows, 4 give 2, 0 give 0. items must not be null.
    */
   public int getCount() {
      if (portrait) {
         return items.getItems().size();
      }
      // Logs on every landscape call, with the raw size beside the computed row count.
      Logger.logInfo(TAG, "Landscape size : total=" + items.getItems().size() + ", round size=" + (int)Math.round(items.getItems().size()/2.0));

      return (int)Math.round(items.getItems().size() / 2.0);
   }

   /**
    * Rows are not exposed as objects: every position gives null here and id 0 below, and bindItem
    * reads the ItemGroup directly.
    */
   public Object getItem(int position) {
      return null;
   }

   public long getItemId(int position) {
      return 0;
   }

   /**
    * Row views are built once and rebound on every call, in a fixed sequence: backgrounds, then
    * bindItem, then the row height.
    */
   public View getView(int position, View convertView, ViewGroup parent) {

      // 뷰 홀더 생성
      ItemViewHolder viewHolder;

      // 기존 뷰가 없으면 새로 만듬
      if (convertView == null) {
         // The tag is read back as ItemViewHolder, so any convertView passed in must be a row this
         // adapter created.
         viewHolder = new ItemViewHolder(this);
         convertView = createItemView(viewHolder);
         convertView.setTag(viewHolder);
      }
      // 기존 뷰가 있으면 태그 가져옴
      else {
         viewHolder = (ItemViewHolder) convertView.getTag();
      }

      // 백그라운드 세팅
      if(portrait) {
         // Portrait highlights the whole row. Otherwise each half gets its own background, so
         // pressing one half lights only that half.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each view gets its own StateListDrawable, since a drawable holds a single state at a
            // time and instances are not shared between views.
            convertView.setBackground(createPressedBackground());
         } else {
            convertView.setBackgroundDrawable(createPressedBackground());
         }
      } else {
         // 왼쪽 아이템
         viewHolder.leftItem.setFocusable(false);
         viewHolder.rightItem.setFocusable(false);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // In landscape the row keeps the plain background set in createItemView; only the
            // halves react, each with a separate instance.
            viewHolder.leftItem.setBackground(createPressedBackground());
            viewHolder.rightItem.setBackground(createPressedBackground());
         } else {
            viewHolder.leftItem.setBackgroundDrawable(createPressedBackground());
            viewHolder.rightItem.setBackgroundDrawable(createPressedBackground());
         }
      }


      // 아이템 세팅
      bindItem(viewHolder, position);

      // Height is reset on every bind because a recycled row may carry the other height. The check
      // uses the row's first item, which is the row itself in portrait.
      if(!isMoreMenu(portrait ? position : position * 2)){
         // Example: in landscape, row 1 checks item 2. If item 2 is more_menu the row is 60dp; a
         // more_menu item at index 3, in the right half, leaves the row at 80dp.
         convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ViewHelper.dpToPx(context, 80)));
      } else {
         convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ViewHelper.dpToPx(context, 60)));
      }

      return convertView;
   }

   /**
    * StateListDrawable uses the first entry whose state set matches the view, so the empty default
    * set must stay last; moved first, it would match every state and the pressed color would never
    * show.
    */
   private StateListDrawable createPressedBackground() {
      StateListDrawable stateBackground = new StateListDrawable();
      stateBackground.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xfffff4c7));
      stateBackground.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(Color.TRANSPARENT));
      stateBackground.addState(new int[]{}, new ColorDrawable(0xffffffff));

      return stateBackground;
   }

   /**
    * True only for an index inside the group whose item id equals "more_menu". An index at or past
    * the end, such as the empty right slot of an odd-sized landscape list, gives false instead of
    * reading out of range. The item's id must not be null.
    */
   boolean isMoreMenu(int position) {
      if (items.getItems().size() > position) {
         if (items.getItem(position).getId().equals("more_menu")) {
            return true;
         }
      }

      return false;
   }

   // 아이템 바인딩
   private void bindItem(ItemViewHolder viewHolder, int position) {
      // Maps a row to item indices. Portrait uses the row itself. Otherwise left = 2 * row and
      // right = 2 * row + 1, so row 2 shows items 4 and 5. In portrait rightPos stays 0 and is
      // never read, since the right half is hidden.
      int leftPos = 0;
      int rightPos = 0;

      // Every check below sets visibility in each of its branches, so a recycled row never keeps a
      // view shown or hidden for the item it held before; content left over from that item remains
      // only in views hidden here.
      if(portrait) {
         leftPos = position;
      } else {
         leftPos = position * 2;
         rightPos = (position * 2) + 1;

         Logger.logError(TAG, "item size=" + items.getItems().size() + ", postion=" + position + ", rightPos=" + rightPos);
      }

      // 인덱스 설정
      final int leftIndex = leftPos;
      // The listeners receive these indices by value when constructed; a tap reports the index
      // from the latest bind of that view.
      final int rightIndex = rightPos;

      // Listeners are replaced on every bind so a recycled row points at its current indices. In
      // portrait no listener is set on the halves here.
      if(!portrait) {
         // 왼쪽 클릭 리스너
         viewHolder.leftItem.setOnClickListener(new LeftClickListener(this, leftIndex));

         // 오른쪽 클릭 리스너
         viewHolder.rightItem.setOnClickListener(new RightClickListener(this, rightIndex));
      }

      // 왼쪽 아이템

      // 아이템 썸네일
      if (items.getItem(leftIndex).getImageUrl() != null && !items.getItem(leftIndex).getImageUrl().equals("null") && !items.getItem(leftIndex).getImageUrl().equals("")) {
         // A URL counts as present unless it is null, the text "null" or empty, so a "null" text
         // from the data takes the else branch like a missing one.
         viewHolder.leftThumbnail.setVisibility(View.VISIBLE);
         viewHolder.leftThumbnail.setImageUrl(items.getItem(leftIndex).getImageUrl(), imageManager);
      } else {
         if(!isMoreMenu(leftIndex)) {
            viewHolder.leftThumbnail.setVisibility(View.VISIBLE);
            // A regular item without a URL still keeps its thumbnail visible and passes null as
            // the URL, so its layout matches items that have an image.
            viewHolder.leftThumbnail.setImageUrl(null, imageManager);
         } else {
            // Only the thumbnail is hidden; its 2.5-weight column stays, so the title starts at
            // the same place as in other rows.
            viewHolder.leftThumbnail.setVisibility(View.GONE);
         }
      }

      // 아이템 포인트
      if (items.getItem(leftIndex).getPoints().equals("0")) {
         // The test is an exact string match on "0", so for example "00" takes the points branch
         // and is printed as a number. Points must not be null.
         viewHolder.leftPoints.setVisibility(View.VISIBLE);
         viewHolder.leftPoints.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.EVENT_LABEL, language));
      } else {
         if(!isMoreMenu(leftIndex)) {
            viewHolder.leftPoints.setVisibility(View.VISIBLE);
            // Text is the points, a space, then the group's type, e.g. "100" followed by " " and
            // items.getType().
            viewHolder.leftPoints.setText(items.getItem(leftIndex).getPoints() + " " + items.getType());
         } else {
            viewHolder.leftPoints.setVisibility(View.GONE);
         }
      }


      // 아이템 액션 버튼
      if (items.getItem(leftIndex).getBadge() == 1) {
         // The badge and points containers share one action frame. For badge 1 the badge container
         // shows the button and the points container is hidden; otherwise a regular item shows
         // points, and a more_menu item shows neither.
         viewHolder.leftBadgeContainer.setVisibility(View.VISIBLE);
         // The button's listener is attached only for badge 1; other binds hide the badge
         // container instead of replacing the listener.
         viewHolder.leftButton.setOnClickListener(new LeftPointClickListener(this, leftIndex));

         viewHolder.leftButton.setFocusable(false);
         viewHolder.leftButtonContainer.setVisibility(View.GONE);
      } else {
         if(!isMoreMenu(leftIndex)) {
            viewHolder.leftBadgeContainer.setVisibility(View.GONE);
            viewHolder.leftButtonContainer.setVisibility(View.VISIBLE);
         } else  {
            viewHolder.leftBadgeContainer.setVisibility(View.GONE);
            viewHolder.leftButtonContainer.setVisibility(View.GONE);
         }
      }

      // 아이템 타이틀/서브타이틀
      if(!isMoreMenu(leftIndex)) {
         // Visibility is restored here because a recycled row may have hidden the subtitle for a
         // more_menu item.
         viewHolder.leftSubtitle.setVisibility(View.VISIBLE);
         viewHolder.leftTitle.setText(items.getItem(leftIndex).getTitle());
         viewHolder.leftSubtitle.setText(items.getItem(leftIndex).getSubtitle());
      } else {
         // more_menu items replace their own title with the localized point-inquiry label and drop
         // the subtitle.
         viewHolder.leftTitle.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.POINT_INQUIRY_LABEL, language));
         viewHolder.leftSubtitle.setVisibility(View.GONE);
      }

      // 오른쪽 아이템
      if(portrait) {
         // In portrait the right-side views exist but are never bound.
         viewHolder.leftDivider.setVisibility(View.GONE);
         // With the divider and right half GONE, the left half's weight of 1 gives it the whole
         // row width.
         viewHolder.rightItem.setVisibility(View.GONE);
      } else {
         viewHolder.leftDivider.setVisibility(View.VISIBLE);
         // Made visible again on each landscape bind, since an earlier bind of this view may have
         // left the right half INVISIBLE.
         viewHolder.rightItem.setVisibility(View.VISIBLE);

         // Example: 5 items give 3 rows; row 2 maps to items 4 and 5, and index 5 equals the size,
         // so this branch runs.
         if (rightIndex >= items.getItems().size()) {
            Logger.logError(TAG, "pos=" + position + ", rightPos=" + rightIndex + ", size=" + items.getItems().size() + ", gone!!");
            // INVISIBLE, not GONE, keeps the space, so the lone left item stays at half width like
            // the rows above; the right views keep their old content but are not drawn.
            viewHolder.rightItem.setVisibility(View.INVISIBLE);
         } else {
            // 아이템 썸네일
            if (items.getItem(rightIndex).getImageUrl() != null && !items.getItem(rightIndex).getImageUrl().equals("null") && !items.getItem(rightIndex).getImageUrl().equals("")) {
               // The right half repeats the left-half rules for the second item of the row: URL
               // test, the "0" points label, the badge switch and the more_menu title.
               viewHolder.rightThumbnail.setVisibility(View.VISIBLE);
               viewHolder.rightThumbnail.setImageUrl(items.getItem(rightIndex).getImageUrl(), imageManager);
            } else {
               if (!isMoreMenu(rightIndex)) {
                  viewHolder.rightThumbnail.setVisibility(View.VISIBLE);
                  viewHolder.rightThumbnail.setImageUrl(null, imageManager);
               } else {
                  // As on the left, only the thumbnail is hidden and its column keeps its width.
                  viewHolder.rightThumbnail.setVisibility(View.GONE);
               }
            }

            // 아이템 포인트
            if (items.getItem(rightIndex).getPoints().equals("0")) {
               viewHolder.rightPoints.setVisibility(View.VISIBLE);
               viewHolder.rightPoints.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.EVENT_LABEL, language));
            } else {
               if (!isMoreMenu(rightIndex)) {
                  viewHolder.rightPoints.setVisibility(View.VISIBLE);
                  viewHolder.rightPoints.setText(items.getItem(rightIndex).getPoints() + " " + items.getType());
               } else {
                  viewHolder.rightPoints.setVisibility(View.GONE);
               }
            }

            // 아이템 액션 버튼
            if (items.getItem(rightIndex).getBadge() == 1) {
               viewHolder.rightBadgeContainer.setVisibility(View.VISIBLE);
               // rightIndex is the absolute item index 2 * row + 1, the same index the half tap
               // reports.
               viewHolder.rightButton.setOnClickListener(new RightPointClickListener(this, rightIndex));

               viewHolder.rightButton.setFocusable(false);
               viewHolder.rightButtonContainer.setVisibility(View.GONE);
            } else {
               if (!isMoreMenu(rightIndex)) {
                  viewHolder.rightBadgeContainer.setVisibility(View.GONE);
                  viewHolder.rightButtonContainer.setVisibility(View.VISIBLE);
               } else {
                  viewHolder.rightBadgeContainer.setVisibility(View.GONE);
                  viewHolder.rightButtonContainer.setVisibility(View.GONE);
               }
            }

            // 아이템 타이틀/서브타이틀
            if (!isMoreMenu(rightIndex)) {
               // Subtitle visibility is reset for the same recycling reason as on the left.
               viewHolder.rightSubtitle.setVisibility(View.VISIBLE);
               viewHolder.rightTitle.setText(items.getItem(rightIndex).getTitle());
               viewHolder.rightSubtitle.setText(items.getItem(rightIndex).getSubtitle());
            } else {
               viewHolder.rightTitle.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.POINT_INQUIRY_LABEL, language));
               viewHolder.rightSubtitle.setVisibility(View.GONE);
            }
         }
      }
   }

   // 리스트 아이템 행의 레이아웃 만듬
   private LinearLayout createRowLayout() {
      // Each half is width 0 with weight 1, so two visible halves share equally the row width left
      // after the 1-pixel divider.
      LinearLayout layout = new LinearLayout(context);

      LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
      layout.setLayoutParams(lp);

      layout.setGravity(Gravity.CENTER_VERTICAL);
      layout.setOrientation(LinearLayout.HORIZONTAL);
      // Padding values are raw pixels, as setPadding takes pixels; the row heights and thumbnail
      // sizes go through ViewHelper.dpToPx instead.
      layout.setPadding(10, 10, 10, 10);

      return layout;
   }

   // 이미지 레이아웃 만듬
   private LinearLayout createImageColumn() {
      LinearLayout layout = new LinearLayout(context);

      // Inside a half the image, info and action columns weigh 2.5, 5 and 2.5 out of 10: a
      // quarter, a half and a quarter of the width.
      LayoutParams lp = new LayoutParams(0, LayoutParams.FILL_PARENT, 2.5f);
      layout.setLayoutParams(lp);

      layout.setGravity(Gravity.CENTER);

      return layout;
   }

   // 이미지 만듬
   private RoundedImageView createThumbnailView() {
      RoundedImageView thumbnailView = new RoundedImageView(context);

      // Square thumbnail of 60dp, or 63dp in portrait.
      float sizeDp = 60;
      if(portrait) {
         sizeDp = 63;
      }

      LayoutParams lp = new LayoutParams(ViewHelper.dpToPx(context, sizeDp), ViewHelper.dpToPx(context, sizeDp));
      thumbnailView.setLayoutParams(lp);

      return thumbnailView;
   }

   // 정보 레이아웃 만듬
   private LinearLayout createInfoColumn() {
      LinearLayout layout = new LinearLayout(context);

      LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 5f);
      layout.setLayoutParams(lp);

      layout.setGravity(Gravity.CENTER);
      // Stacks the title container over the subtitle container.
      layout.setOrientation(LinearLayout.VERTICAL);

      return layout;
   }

   // 타이틀 만듬
   private LinearLayout createTitleContainer() {
      LinearLayout layout = new LinearLayout(context);

      // Height 0 with weight 6 against the subtitle container's 4 gives the title 60% of the info
      // column's height and the subtitle 40%.
      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0, 6f);
      layout.setLayoutParams(lp);

      layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      layout.setOrientation(LinearLayout.VERTICAL);

      return layout;
   }

   // 타이틀 텍스트 만듬
   private TextView createTitleView() {
      TextView titleText = new TextView(context);

      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      titleText.setLayoutParams(lp);
      titleText.setTextColor(HexColors.parseColor("#ff3b3b3b"));
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      // Bottom gravity plus the 3-pixel bottom pad puts the title just above the split with the
      // subtitle; longer titles wrap to two lines, then end in an ellipsis.
      titleText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
      titleText.setPadding(0, 0 , 0, 3);
      titleText.setMaxLines(2);
      titleText.setEllipsize(TextUtils.TruncateAt.END);

      return titleText;
   }

   // 서브타이틀 레이아웃 만듬
   private LinearLayout createSubtitleContainer() {
      LinearLayout layout = new LinearLayout(context);

      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0, 4f);
      layout.setLayoutParams(lp);

      layout.setOrientation(LinearLayout.VERTICAL);

      return layout;
   }

   // 서브타이틀 텍스트 만듬
   private TextView createSubtitleView() {
      TextView subtitleText = new TextView(context);

      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      subtitleText.setLayoutParams(lp);
      subtitleText.setTextColor(HexColors.parseColor("#ff7c7c7c"));
      subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
      // Top gravity mirrors the title's bottom gravity so both texts meet at the 60/40 split; one
      // line, then an ellipsis.
      subtitleText.setGravity(Gravity.LEFT | Gravity.TOP);
      subtitleText.setMaxLines(1);
      subtitleText.setEllipsize(TextUtils.TruncateAt.END);

      return subtitleText;
   }

   // 액션 레이아웃 만듬
   private FrameLayout createActionColumn() {
      FrameLayout layout = new FrameLayout(context);
      // A FrameLayout stacks the points container and the badge container in the same space;
      // bindItem shows at most one of them for any item.
      LayoutParams lp = new LayoutParams(0, LayoutParams.FILL_PARENT, 2.5f);

      layout.setLayoutParams(lp);
      // Only this right padding passes through ViewHelper.dpToPx; the other paddings in these
      // helpers are raw pixels.
      layout.setPadding(0,0,ViewHelper.dpToPx(context, 10),0);

      return layout;
   }

   // 포인트 컨테이너 레이아웃 만듬
   private LinearLayout createButtonContainer() {
      LinearLayout layout = new LinearLayout(context);

      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      layout.setLayoutParams(lp);

      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setGravity(Gravity.CENTER);

      return layout;
   }

   // 포인트 텍스트 만듬
   private TextView createPointView() {
      TextView pointText = new TextView(context);

      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      pointText.setLayoutParams(lp);

      pointText.setTextColor(HexColors.parseColor("#ffff6969"));
      // Right-aligned and vertically centered, so points end near the trailing edge of the action
      // column.
      pointText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      pointText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
      pointText.setPadding(0, 0, 10, 0);

      return pointText;
   }

   // 액션 버튼 컨테이너
   private LinearLayout createBadgeContainer() {
      LinearLayout pointLayoutContainer = new LinearLayout(context);

      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      pointLayoutContainer.setLayoutParams(lp);

      pointLayoutContainer.setOrientation(LinearLayout.VERTICAL);
      // Uses the same right, centered alignment as the points text, so the button appears where
      // the points would.
      pointLayoutContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      pointLayoutContainer.setPadding(0, 0, 0, 0);

      return pointLayoutContainer;
   }

   // 액션 버튼 만듬
   private TextView createActionButton() {
      TextView actionButton = new TextView(context);

      // The button is 50dp wide, or 56dp in portrait, and always 28dp high.
      float sizeDp = 50;
      if(portrait) {
         sizeDp = 56;
      }

      LayoutParams lp = new LayoutParams(ViewHelper.dpToPx(context, sizeDp), ViewHelper.dpToPx(context, 28));
      actionButton.setLayoutParams(lp);

      actionButton.setGravity(Gravity.CENTER);
      actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
      actionButton.setPadding(5, 10, 5, 10);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         // The background is decoded from EncodedImages by the name "point_button_bg" once for
         // every button built, left or right.
         actionButton.setBackground(EncodedImages.decodeDrawable(context.getResources(), "point_button_bg", 0));
      } else {
         actionButton.setBackgroundDrawable(EncodedImages.decodeDrawable(context.getResources(), "point_button_bg", 0));
      }

      actionButton.setTypeface(null, Typeface.BOLD);
      actionButton.setTextColor(HexColors.parseColor("#ffffffff"));
      // The label is set once here from language; bindItem never changes it.
      actionButton.setText(LocalizedStrings.getLocalizedString(LocalizedStrings.INSTALL_CHECK_LABEL, language));

      return actionButton;
   }

   // 아이템 뷰 생성
   private View createItemView(ItemViewHolder viewHolder) {

      // 전체 레이아웃
      LinearLayout layout = new LinearLayout(context);

      // 레이아웃 설정
      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ViewHelper.dpToPx(context, 80));
      // Both halves and the divider are always built, even in portrait, so no holder field is
      // ever null. Each half holds an image column, an info column with title and subtitle, and an
      // action frame.
      layout.setLayoutParams(lp);

      layout.setGravity(Gravity.CENTER);
      layout.setOrientation(LinearLayout.HORIZONTAL);
      layout.setBackgroundColor(HexColors.parseColor("#ffffffff"));

      // 왼쪽 아이템 레이아웃
      viewHolder.leftItem = createRowLayout();
      // Children are added left half, divider, right half, which fixes their order across the
      // horizontal row.
      layout.addView(viewHolder.leftItem);

      // 썸네일 column
      LinearLayout leftImageColumn = createImageColumn();
      viewHolder.leftItem.addView(leftImageColumn);

      // 썸네일
      viewHolder.leftThumbnail = createThumbnailView();
      leftImageColumn.addView(viewHolder.leftThumbnail);

      // 아이템 정보
      LinearLayout leftInfoColumn = createInfoColumn();
      viewHolder.leftItem.addView(leftInfoColumn);

      // 타이틀
      LinearLayout leftTitleContainer = createTitleContainer();
      leftInfoColumn.addView(leftTitleContainer);

      // 타이틀 텍스트
      viewHolder.leftTitle = createTitleView();
      leftTitleContainer.addView(viewHolder.leftTitle);

      // 서브타이틀
      LinearLayout leftSubtitleContainer = createSubtitleContainer();
      leftInfoColumn.addView(leftSubtitleContainer);

      // 서브타이틀 텍스트
      viewHolder.leftSubtitle = createSubtitleView();
      leftSubtitleContainer.addView(viewHolder.leftSubtitle);

      // 액션 column
      FrameLayout leftActionColumn = createActionColumn();
      viewHolder.leftItem.addView(leftActionColumn);

      // 포인트텍스트 구조체
      viewHolder.leftButtonContainer = createButtonContainer();
      leftActionColumn.addView(viewHolder.leftButtonContainer);

      // 포인트 텍스트
      viewHolder.leftPoints = createPointView();
      viewHolder.leftButtonContainer.addView(viewHolder.leftPoints);

      // 액션버튼 구조체
      viewHolder.leftBadgeContainer = createBadgeContainer();
      leftActionColumn.addView(viewHolder.leftBadgeContainer);

      // 액션버튼
      viewHolder.leftButton = createActionButton();
      viewHolder.leftBadgeContainer.addView(viewHolder.leftButton);

      // 분리자
      viewHolder.leftDivider = new LinearLayout(context);
      // The divider is 1 pixel wide and as tall as the row.
      viewHolder.leftDivider.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         viewHolder.leftDivider.setBackground(new ColorDrawable(0xffdcdcdc));
      } else {
         viewHolder.leftDivider.setBackgroundDrawable(new ColorDrawable(0xffdcdcdc));
      }

      viewHolder.leftDivider.setOrientation(LinearLayout.HORIZONTAL);
      layout.addView(viewHolder.leftDivider);

      // 오른쪽 아이템 레이아웃
      viewHolder.rightItem = createRowLayout();
      layout.addView(viewHolder.rightItem);

      // 썸네일 column
      LinearLayout rightImageColumn = createImageColumn();
      viewHolder.rightItem.addView(rightImageColumn);

      // 썸네일
      viewHolder.rightThumbnail = createThumbnailView();
      rightImageColumn.addView(viewHolder.rightThumbnail);

      // 아이템 정보
      LinearLayout rightInfoColumn = createInfoColumn();
      viewHolder.rightItem.addView(rightInfoColumn);

      // 타이틀
      LinearLayout rightTitleContainer = createTitleContainer();
      rightInfoColumn.addView(rightTitleContainer);

      // 타이틀 텍스트
      viewHolder.rightTitle = createTitleView();
      rightTitleContainer.addView(viewHolder.rightTitle);

      // 서브타이틀
      LinearLayout rightSubtitleContainer = createSubtitleContainer();
      rightInfoColumn.addView(rightSubtitleContainer);

      // 서브타이틀 텍스트
      viewHolder.rightSubtitle = createSubtitleView();
      rightSubtitleContainer.addView(viewHolder.rightSubtitle);

      // 액션 레이아웃
      FrameLayout rightActionColumn = createActionColumn();
      viewHolder.rightItem.addView(rightActionColumn);

      // 포인트텍스트 컨테이너
      viewHolder.rightButtonContainer = createButtonContainer();
      rightActionColumn.addView(viewHolder.rightButtonContainer);

      // 포인트 텍스트
      viewHolder.rightPoints = createPointView();
      viewHolder.rightButtonContainer.addView(viewHolder.rightPoints);

      // 액션버튼 컨테이너
      viewHolder.rightBadgeContainer = createBadgeContainer();
      rightActionColumn.addView(viewHolder.rightBadgeContainer);

      // 액션버튼
      viewHolder.rightButton = createActionButton();
      viewHolder.rightBadgeContainer.addView(viewHolder.rightButton);

      return layout;
   }

}
