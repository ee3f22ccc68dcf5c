/*
 * Caches every view of a ListItemsAdapter row so getView can rebind a recycled row without walking
 * its view tree; createItemView fills each field in either mode.
 */
package com.elbelor.sdk.offerwall.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.cache.RoundedImageView;

class ItemViewHolder {

   final ListItemsAdapter adapter;

   LinearLayout leftItem;
   /**
    * The divider between the two halves; bindItem hides it together with the right half in
    * portrait.
    */
   LinearLayout leftDivider;
   RoundedImageView leftThumbnail;
   TextView leftTitle;
   TextView leftSubtitle;
   TextView leftPoints;
   TextView leftButton;
   LinearLayout leftButtonContainer;
   LinearLayout leftBadgeContainer;

   /**
    * Right-half views are bound only in landscape, for item 2 * row + 1.
    */
   LinearLayout rightItem;
   RoundedImageView rightThumbnail;
   TextView rightTitle;
   TextView rightSubtitle;
   TextView rightPoints;
   TextView rightButton;
   LinearLayout rightButtonContainer;
   LinearLayout rightBadgeContainer;

   ItemViewHolder(ListItemsAdapter adapter) {
      this.adapter = adapter;
   }
}
