/*
 * Shows each entry of a PointList as one fixed-height row, with its title on the left and its
 * value on the right. getView builds a row through buildRow only when no recycled view is passed
 * in. It keeps that row's two TextViews in a ViewHolder set as the row's tag, then fills both
 * texts for the position. setPointList only swaps the reference; as with any BaseAdapter, visible
 * rows redraw after notifyDataSetChanged.
 */
package com.elbelor.sdk.offerwall.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.data.PointList;
import com.elbelor.sdk.offerwall.images.HexColors;

/**
 * Adapter showing one row per point entry: title on the left, value on the right.
 */
public class PointListAdapter extends BaseAdapter {
    private static final String TAG = "SamplePointAdapter";
    /**
     * May be null, in which case getCount reports zero rows and the list asks getView for none.
     */
    private PointList pointList;
    private Context context;

    public PointListAdapter(Context context, PointList pointList) {
        this.context = context;
        this.pointList = pointList;
    }

    public void setPointList(PointList pointList) {
        this.pointList = pointList;
    }

    @Override
    public int getCount() {
        return pointList != null ? pointList.getPoints().size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row and holder are made only when nothing is recycled; the else branch relies on
        // every built row carrying its holder as the tag.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = buildRow(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so it must stay last. A new drawable is built on every call, recycled rows
        // included.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xfffff4c7));
        stateDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0x00000000));
        stateDrawable.addState(new int[]{}, new ColorDrawable(0xffffffff));

        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            convertView.setBackgroundDrawable(stateDrawable);
        } else {
            convertView.setBackground(stateDrawable);
        }

        holder.titleView.setText(pointList.getPoint(position).getTitle());
        holder.valueView.setText(pointList.getPoint(position).getValue());

        return convertView;
    }

    /**
     * Builds the row and fills holder's two TextView fields as a side effect, so the caller must
     * keep holder as the row's tag.
     */
    private View buildRow(ViewHolder holder) {
        LinearLayout rowWrapper = new LinearLayout(context);

        // Width fills the parent; height is 50dp converted to pixels by ViewHelper.dpToPx.
        rowWrapper.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 50.0f)));
        rowWrapper.setOrientation(LinearLayout.HORIZONTAL);
        rowWrapper.setGravity(Gravity.CENTER);

        LinearLayout titleWrapper = new LinearLayout(context);
        // Width 0 with weights 8 and 2 splits the row 80/20; on a 1000px row the title column gets
        // 800px and the value column 200px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8.0f);
        titleWrapper.setLayoutParams(params);
        titleWrapper.setOrientation(LinearLayout.VERTICAL);
        titleWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rowWrapper.addView(titleWrapper);

        holder.titleView = new TextView(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.titleView.setLayoutParams(params);
        // setPadding takes raw pixels, so this 50 is not scaled by density, unlike the dp height
        // and 12dp text.
        holder.titleView.setPadding(50, 0, 0, 0);
        holder.titleView.setTextColor(HexColors.parseColor("#ff7c7c7c"));
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleWrapper.addView(holder.titleView);

        LinearLayout valueWrapper = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        valueWrapper.setLayoutParams(params);
        valueWrapper.setOrientation(LinearLayout.VERTICAL);
        valueWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rowWrapper.addView(valueWrapper);

        holder.valueView = new TextView(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.valueView.setLayoutParams(params);
        holder.valueView.setPadding(0, 0, 50, 0);
        holder.valueView.setTextColor(HexColors.parseColor("#ffff6969"));
        holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        valueWrapper.addView(holder.valueView);

        return rowWrapper;
    }
}
