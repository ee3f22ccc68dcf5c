/*
 * Holds direct references to the views of one row built by ListItemsAdapter.buildItemView. It is
 * stored as the row's tag, so getView can rebind a recycled row without searching its hierarchy;
 * the right fields and leftDivider matter only in two-column mode.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.util.RoundedImageView;

class ItemViewHolder {
    final ListItemsAdapter adapter;

    ItemViewHolder(ListItemsAdapter adapter) {
        this.adapter = adapter;
    }

    LinearLayout leftRow;
    RoundedImageView leftImage;
    TextView leftTitle;
    TextView leftSubtitle;
    TextView leftPoint;
    TextView leftButton;
    LinearLayout leftPointBox;
    LinearLayout leftButtonBox;
    LinearLayout leftDivider;

    LinearLayout rightRow;
    RoundedImageView rightImage;
    TextView rightTitle;
    TextView rightSubtitle;
    TextView rightPoint;
    TextView rightButton;
    LinearLayout rightPointBox;
    LinearLayout rightButtonBox;
}
