/*
 * Shows CarViolateInfoList records in rows inflated from car_violate_list_item, one row per
 * record. Date, area, money, fen and act text are copied straight from each record. The handled
 * field is turned into one of two fixed labels. Rows are recycled through the ViewContentCache
 * kept as each row's tag, and every field is overwritten on each bind, so no clearing step is
 * needed.
 */
package com.norbeza.adeecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.model.CarViolateInfoList;

import java.util.ArrayList;

public class CarViolateAdapter extends BaseAdapter {
	private ArrayList<CarViolateInfoList> list;

	
     /**
      * Caches a row's six text views, so findViewById runs only when the row is first inflated.
      */
     class ViewContentCache {
    	 
    	 private TextView weizhang_date,weizhang_area,weizhang_money,weizhang_fen,weizhang_handled,weizhang_act;
    
     }
     
     private LayoutInflater layout;
     private ViewContentCache contentHolder;

     public CarViolateAdapter(Context clnt, ArrayList<CarViolateInfoList> list) {
          this.list = list;
          this.layout = LayoutInflater.from(clnt);
     }
     
     @Override
     public int getCount() {
          // A null list counts as empty and produces no rows.
          return (list != null && list.size()>0) ? list.size() : 0;
     }

     @Override
     public Object getItem(int position) {
          return list.get(position);
     }

     @Override
     public long getItemId(int position) {
          return position;
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
     
          contentHolder = null;
          
          // Inflates and caches views only when no recycled row is offered; otherwise the cached
          // holder is read back from the tag.
          if(convertView == null) {
        	  
               convertView = layout.inflate(R.layout.car_violate_list_item, null);
               
               contentHolder = new ViewContentCache();
               
               contentHolder.weizhang_date = (TextView) convertView.findViewById(R.id.weizhang_date);
               contentHolder.weizhang_area = (TextView) convertView.findViewById(R.id.weizhang_area);
               contentHolder.weizhang_money = (TextView) convertView.findViewById(R.id.weizhang_money);
               contentHolder.weizhang_fen = (TextView) convertView.findViewById(R.id.weizhang_fen);
               contentHolder.weizhang_handled = (TextView) convertView.findViewById(R.id.weizhang_handled);
               contentHolder.weizhang_act = (TextView) convertView.findViewById(R.id.weizhang_act);
               
               convertView.setTag(contentHolder);
               
          }
          else {
               contentHolder = (ViewContentCache) convertView.getTag();
          }
          
          
              contentHolder.weizhang_date.setText(list.get(position).getDate());
              contentHolder.weizhang_area.setText(list.get(position).getArea());
              contentHolder.weizhang_money.setText(list.get(position).getMoney());
              contentHolder.weizhang_fen.setText(list.get(position).getFen());
              // Only the exact string "1" selects the first label; any other value, such as "0" or
              // "", selects the second. Because equals is called on the value, a null handled
              // field throws.
              if(list.get(position).getHandled().equals("1")){
             	 contentHolder.weizhang_handled.setText("已处理");
               }else{
              	 contentHolder.weizhang_handled.setText("未处理");             	 
               }
              contentHolder.weizhang_act.setText(list.get(position).getAct());
         
              
              return convertView;
     }
     
}
