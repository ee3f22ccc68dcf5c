/*
 * Supplies the rows of a list of plain text entries. Each row is a fixed-height white box with one
 * bold grey label, built once by createRowView and then reused through a view holder stored in the
 * row's tag. Every getView call sets a new pressed, focused and default background and writes the
 * entry's text into the label.
 */
package com.elbelor.sdk.offerwall.innoclick.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

import java.util.ArrayList;

public class InnovalueContactAdapter extends BaseAdapter
{
    
    private static final String LOG_TAG = "InnovalueContactAdapter";
    
    private Context context;
    /**
     * Raw list; getView casts each element to CharSequence, so any other element type throws
     * there.
     */
    private ArrayList items;
    
    public InnovalueContactAdapter(Context context, ArrayList items)
    {
        
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getCount()
    {
        
        // A null list shows as an empty list instead of failing.
        if (items != null)
            return items.size();
        return 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Rows carry no item object or ID; callers must use the position to look up the entry.
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        // Used only for new rows; for a recycled row it is replaced by the holder stored in the
        // tag.
        InnovalueContactViewHolder holder = new InnovalueContactViewHolder(this);
        
        if (convertView == null)
        {
            
            convertView = createRowView(holder);
            
            // The tag keeps the holder with the view so a recycled row reaches its label without
            // another lookup.
            convertView.setTag(holder);
        }
        else
        {
            holder = (InnovalueContactViewHolder) convertView.getTag();
        }
        
        // StateListDrawable uses the first state that matches, so pressed is checked first and the
        // empty state set, added last, is the white default.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]
        { android.R.attr.state_pressed }, new ColorDrawable(0xFFFFF4C7));
        states.addState(new int[]
        { android.R.attr.state_focused }, new ColorDrawable(Color.TRANSPARENT));
        states.addState(new int[]
        {}, new ColorDrawable(Color.WHITE));
        
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            convertView.setBackground(states);
        }
        else
        {
            convertView.setBackgroundDrawable(states);
        }
        
        holder.textView.setText((CharSequence) items.get(position));
        
        return convertView;
    }
    
    /*
     * 한개의 레이아웃을 작성해 각 아이템별 Holder에 정보를 담는다
     */
    private View createRowView(InnovalueContactViewHolder holder)
    {
        LinearLayout wrapper = new LinearLayout(context);
        // Row height is 60 dp converted to pixels, while the label's 15 padding below is in raw
        // pixels.
        wrapper.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 60.0F)));
        wrapper.setGravity(Gravity.CENTER);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));
        // 타이틀
        holder.textView = new TextView(context);
        holder.textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holder.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        holder.textView.setPadding(15, 0, 15, 0);
        holder.textView.setTextColor(ThemeColors.parseColor("#ff7c7c7c"));
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        holder.textView.setTypeface(null, Typeface.BOLD);
        wrapper.addView(holder.textView);
        return wrapper;
    }
}
