/*
 * Feeds a list with point rows built in code, each with a title on the left and a point value on
 * the right. getView builds the row once through initItemView and keeps the two text views in a
 * ViewHolder stored as the view tag. On every call it sets a press-highlight background and binds
 * the title and point of the InnovaluePointList item at that position.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.innoclick.data.InnovaluePointList;
import com.elbelor.sdk.offerwall.innoclick.resource.ResColor;
import com.elbelor.sdk.offerwall.innoclick.util.SDKUtils;

public class InnovaluePointAdapter extends BaseAdapter {
	private static final String TAG = InnovaluePointAdapter.class.getSimpleName();
	private Context context;
	/**
	 * May be null, in which case getCount reports 0 rows and the list never asks getView for one.
	 */
	private InnovaluePointList pointList;
	
	public InnovaluePointAdapter(Context context, InnovaluePointList list){
		this.context = context;
		this.pointList = list;
	}
	
	/**
	 * Replaces the list reference only; the list shows it after notifyDataSetChanged is called.
	 */
	public void setData(InnovaluePointList list) {
		pointList = list;
	}

	public int getCount() {
		if (pointList != null)
			return this.pointList.getPointList().size();
		else
			return 0;
	}

	/**
	 * Rows are bound by position in getView, not through getItem or item ids.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initItemView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Built anew on every call. Pressed shows a tint, focused is transparent, and the empty
		// state set comes last as the white default, since the first matching entry wins.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed},  
                new ColorDrawable(0xfffff4c7));
		sld.addState(new int[]{android.R.attr.state_focused},  
                new ColorDrawable(0x0));
		sld.addState(new int[]{}, new ColorDrawable(0xffffffff));
		
        // API 16 and later use setBackground; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
            convertView.setBackground(sld);  
        } else {  
        	 @SuppressWarnings("deprecation")
            Drawable unstableDrawable = sld;  
         	convertView.setBackgroundDrawable(unstableDrawable);  
        }  
		
		
		holder.title.setText(pointList.getItem(position).getTitle());
		holder.point.setText(pointList.getItem(position).getPoint());
		
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView point;
	}

	/**
	 * Row 50dp high, split by weight 8 to 2, so the title column takes 80% and the point column
	 * 20%. The 50 paddings are in pixels.
	 */
	private View initItemView(ViewHolder holder) {

		LinearLayout root_view = new LinearLayout(context);
		root_view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, SDKUtils.getPixelValueFromDp(context, 50)));
		root_view.setOrientation(LinearLayout.HORIZONTAL);
		root_view.setGravity(Gravity.CENTER);

		
		LinearLayout title_layout = new LinearLayout(context);
		title_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 8f));
		title_layout.setOrientation(LinearLayout.VERTICAL);
		title_layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		root_view.addView(title_layout);
		
		holder.title = new TextView(context);
		holder.title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		holder.title.setPadding(50, 0, 0, 0);
		holder.title.setTextColor(ResColor.getColor("#ff7c7c7c"));
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		title_layout.addView(holder.title);
		
		
		LinearLayout point_layout = new LinearLayout(context);
		point_layout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2f));
		point_layout.setOrientation(LinearLayout.VERTICAL);
		point_layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		root_view.addView(point_layout);
		
		holder.point = new TextView(context);
		holder.point.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		holder.point.setPadding(0, 0, 50, 0);
		holder.point.setTextColor(ResColor.getColor("#ffff6969"));
		holder.point.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		point_layout.addView(holder.point);
		

		return root_view;
	}

}
