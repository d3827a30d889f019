/*
 * Supplies the seven fixed category colors to a grid in the color picker. Each cell is an
 * ImageView filled with the resolved color, tagged with that color value and given the activity's
 * shared select listener, which reads the tag to apply the choice. The cell whose color equals the
 * category's current color shows a checkmark.
 */
package com.welrotia.android.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrotia.android.R;

final class ColorGridAdapter extends BaseAdapter {
   /**
    * These are color resource ids, not color values: getItem returns the ids, while cells are
    * tagged with the resolved values.
    */
   private final int[] colors = {
       R.color.dc_activity_category_gray_color,
       R.color.dc_activity_category_green_color,
       R.color.dc_activity_category_blue_color,
       R.color.dc_activity_category_purple_color,
       R.color.dc_activity_category_red_color,
       R.color.dc_activity_category_orange_color,
       R.color.dc_activity_category_yellow_color,
   };

   ColorGridAdapter(EventsCategoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public int getCount() {
      return colors.length;
   }

   @Override
   public Object getItem(int position) {
      return colors[position];
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ImageView colorView = (ImageView) convertView;
      if (colorView == null) {
         LayoutInflater inflater =
             (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         colorView = (ImageView)
             inflater.inflate(R.layout.grid_item_color, parent, false);
      }
      int color = activity.getResources().getColor(colors[position]);
      colorView.setBackgroundColor(color);
      colorView.setTag(color);
      if (activity.category.getColor() == color) {
         colorView.setImageResource(R.drawable.ic_checkmark);
      } else {
         // Clearing the image matters for recycled cells that last showed the checkmark.
         colorView.setImageResource(0);
      }
      colorView.setOnClickListener(activity.colorSelectListener);
      return colorView;
   }
   final EventsCategoryActivity activity;
}
