/*
 * Shows a PointItemList as a one-column list whose rows each hold a title on the left and a point
 * value on the right. Each row is built once in code by buildItemView and kept with a
 * PointViewHolder as its tag, so getView can rebind recycled rows by setting only the two texts
 * and a fresh pressed-state background. setPointData swaps the list, and null data gives zero
 * rows.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.data.PointItemList;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

public class PointListAdapter extends BaseAdapter {
    private static final String TAG = "InnovaluePointAdapter";

    private Context context;
    private PointItemList pointData;

    public PointListAdapter(Context context, PointItemList pointData){
        this.context = context;
        this.pointData = pointData;
    }

    /**
     * Only swaps the reference; it does not call notifyDataSetChanged, so the list redraws with
     * the new data only when that is called.
     */
    public void setPointData(PointItemList pointData){
        this.pointData = pointData;
    }

    @Override
    public int getCount() {
        // With null data the list shows no rows instead of throwing; getView is then never asked
        // for a row.
        if (pointData !=null){
            return pointData.getItems().size();
        }
        else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PointViewHolder holder;
        // A recycled view returns the holder saved by setTag, so that tag must stay a
        // PointViewHolder.
        if (convertView == null) {
            holder = new PointViewHolder(this);
            convertView = buildItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (PointViewHolder) convertView.getTag();
        }

        // Same pressed, focused and default colors as the list of ads, made fresh on each bind so
        // no two rows share one drawable.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xfffff4c7));
        drawable.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(Color.TRANSPARENT));
        drawable.addState(new int[] {}, new ColorDrawable(Color.WHITE));

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            convertView.setBackground(drawable);
        } else {
            convertView.setBackgroundDrawable(drawable);
        }

        // The item is looked up by position on each bind; both texts are always set, so no
        // recycled row keeps the text of an earlier item.
        holder.titleText.setText(pointData.getItem(position).getTitle());
        holder.pointText.setText(pointData.getItem(position).getPoint());

        return convertView;
    }

    /**
     * A fixed 50dp row split by weights 8 to 2, so the title part takes 80% of the width and the
     * point part 20%. The 50px side paddings are raw pixels, not dp.
     */
    private View buildItemView(PointViewHolder holder) {

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 50)));
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER);

        LinearLayout left = new LinearLayout(context);
        left.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
        left.setOrientation(LinearLayout.VERTICAL);
        left.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        itemLayout.addView(left);

        holder.titleText = new TextView(context);
        holder.titleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.titleText.setPadding(50, 0, 0, 0);
        holder.titleText.setTextColor(ThemeColors.parseColor("#ff7c7c7c"));
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        left.addView(holder.titleText);

        LinearLayout right = new LinearLayout(context);
        right.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemLayout.addView(right);

        holder.pointText = new TextView(context);
        holder.pointText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.pointText.setPadding(0, 0, 50, 0);
        holder.pointText.setTextColor(ThemeColors.parseColor("#ffff6969"));
        holder.pointText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        right.addView(holder.pointText);

        return itemLayout;
    }

}
