/*
 * Feeds a list of text labels to an Android list view, one fixed-height row per label. getView
 * reuses a row the list hands back and takes its ContactViewHolder from the view tag; otherwise it
 * builds the row with createRow. It then installs a pressed/focused state background and writes
 * the label at that position. Labels are read from the ArrayList reference given to the
 * constructor, so later changes to that list show on the next bind.
 */
package com.elbelor.sdk.offerwall.adapter;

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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbelor.sdk.offerwall.cache.ViewHelper;
import com.elbelor.sdk.offerwall.images.HexColors;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

   private static final String TAG = "InnovalueContactAdapter";

   private Context context;
   /**
    * Each element is cast to CharSequence in getView, so it must be one, such as a String.
    */
   private ArrayList contacts;

   public ContactAdapter(Context context, ArrayList contacts) {
      this.context = context;
      this.contacts = contacts;
   }

   public int getCount() {
      // A null list counts as empty, so the list requests no rows.
      if (contacts != null) {
         return contacts.size();
      }
      return 0;
   }

   public Object getItem(int position) {
      // No item objects or ids are exposed; every position gives null here and 0 below.
      return null;
   }

   public long getItemId(int position) {
      return 0;
   }

   public View getView(int position, View convertView, ViewGroup parent) {

      // 뷰 홀더 생성
      ContactViewHolder viewHolder = new ContactViewHolder(this);

      // 기존 뷰가 없으면 새로 만듬
      if (convertView == null) {
         // The holder built above is filled by createRow and stored as the tag only for a new row;
         // for a reused row it is dropped in favor of the tag's holder.
         convertView = createRow(viewHolder);
         convertView.setTag(viewHolder);
      }
      // 기존 뷰가 있으면 태그 가져옴
      else {
         viewHolder = (ContactViewHolder) convertView.getTag();
      }

      // 백그라운드 세팅
      StateListDrawable stateBackground = new StateListDrawable();
      // StateListDrawable uses the first entry whose states match, so the empty default set must
      // be added last.
      stateBackground.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xfffff4c7));
      stateBackground.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(Color.TRANSPARENT));
      stateBackground.addState(new int[]{}, new ColorDrawable(0xffffffff));

      // setBackground exists from API 16 (JELLY_BEAN); older devices use setBackgroundDrawable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         convertView.setBackground(stateBackground);
      } else {
         convertView.setBackgroundDrawable(stateBackground);
      }

      // 라벨 세팅
      CharSequence label = (CharSequence) contacts.get(position);
      // position indexes contacts directly; an element that is not a CharSequence throws
      // ClassCastException here.
      viewHolder.label.setText(label);

      return convertView;
   }

   // 리스트 아이템 만듬
   private View createRow(ContactViewHolder viewHolder) {

      // 전체 레이아웃
      LinearLayout layout = new LinearLayout(context);

      // 레이아웃 설정
      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ViewHelper.dpToPx(context, 60));
      // Row height is 60 passed through ViewHelper.dpToPx; rows of a list view take
      // AbsListView.LayoutParams.
      layout.setLayoutParams(lp);
      layout.setGravity(Gravity.CENTER);
      layout.setOrientation(LinearLayout.VERTICAL);
      // getView replaces this plain background with the state list on every bind.
      layout.setBackgroundColor(HexColors.parseColor("#ffffffff"));

      // 라벨
      viewHolder.label = new TextView(context);

      // 라벨 레이아웃 설정
      LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
      viewHolder.label.setLayoutParams(labelLp);
      viewHolder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      // Side padding is 15 raw pixels, since setPadding takes pixels.
      viewHolder.label.setPadding(15, 0, 15, 0);
      viewHolder.label.setTextColor(HexColors.parseColor("#ff7c7c7c"));
      viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
      viewHolder.label.setTypeface(null, Typeface.BOLD);
      layout.addView(viewHolder.label);

      return layout;
   }

}
