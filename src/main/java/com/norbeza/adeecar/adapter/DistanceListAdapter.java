/*
 * Adapts a plain String array to rows inflated from filter_list_item, each showing one entry in
 * its filterTextview. The array is held by reference, so changes to its elements appear on the
 * next bind. Rows are recycled through a ViewContentCache stored as the row's tag.
 */
package com.norbeza.adeecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbeza.adeecar.R;

public class DistanceListAdapter extends BaseAdapter {
     
     private LayoutInflater layout;
     private ViewContentCache contentHolder;
     private String[] list;

     
     class ViewContentCache {
          private TextView filterTextView;
     }
     
     public DistanceListAdapter(Context clnt, String[] list) {
          this.list = list;
          layout = LayoutInflater.from(clnt);
     }
     
     @Override
     public int getCount() {
          // A null array gives zero rows. Position maps directly to array index, and getItem
          // returns that string.
          return (list != null && list.length>0) ? list.length : 0;
     }

     @Override
     public Object getItem(int position) {
          return list[position];
     }

     @Override
     public long getItemId(int position) {
          return position;
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
     
          contentHolder = null;
          
          // New rows are inflated and their text view cached; recycled rows reuse the holder from
          // the tag.
          if(convertView == null) {
               convertView = layout.inflate(R.layout.filter_list_item, null);
               
               contentHolder = new ViewContentCache();
               
               contentHolder.filterTextView = (TextView) convertView.findViewById(R.id.filterTextview);
               
               convertView.setTag(contentHolder);
               
          }
          else {
               contentHolder = (ViewContentCache) convertView.getTag();
          }
          
          //将数据模型中保存的数据显示到view中
          
          
          contentHolder.filterTextView.setText(list[position]);
         
          
          
          return convertView;
     }
     
}
