/*
 * Binds a list of CarAccountsInfoList records to rows inflated from car_accounts_list_item, one
 * row per record. Each record's type code is turned into a display name by scanning the
 * CarAccountsType list. That list is fetched from ExampleApplication under the key
 * "accountstypelist" when the adapter is created. getView reuses recycled rows through the
 * ViewContentCache stored as the row's tag. It then fills the type text and shows or hides each of
 * four value blocks, depending on whether that block's value is non-empty.
 */
package com.norbeza.adeecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.model.CarAccountsInfoList;
import com.norbeza.adeecar.model.CarAccountsType;

import java.util.ArrayList;
import java.util.List;

public class CarAccountsAdapter extends BaseAdapter {
	private ArrayList<CarAccountsInfoList> list;
	/**
	 * Read once at construction with an unchecked cast, so whatever is stored under that key must
	 * be a List of CarAccountsType. getView calls size() on it for every record whose type code is
	 * non-null.
	 */
	private List<CarAccountsType> caraccountstype= (List<CarAccountsType>) ExampleApplication.getInstance().getObjmap("accountstypelist");	
     /**
      * Holds a row's views, looked up once when the row is inflated and kept as the row's tag, so
      * recycled rows skip findViewById.
      */
     class ViewContentCache {
    	 private LinearLayout monthly_feiyong,monthly_danjia,monthly_jiayouliang,monthly_shijian;
    	 private TextView accounts_type_text,feiyong_text,danjia_text,jiayouliang_text,shijian_text;
     }
     
     private LayoutInflater layout;
     /**
      * Shared across getView calls; it refers only to the holder of the row currently being bound.
      */
     private ViewContentCache contentHolder;

     public CarAccountsAdapter(Context clnt, ArrayList<CarAccountsInfoList> list) {
          this.list = list;
          layout = LayoutInflater.from(clnt);
     }
     
     @Override
     public int getCount() {
          // A null list counts as empty, so the list view shows no rows instead of failing.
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
          
          // A null convertView means no recycled row is available, so a new row is inflated and
          // its views are cached; otherwise the cached holder is read back from the tag.
          if(convertView == null) {
        	  
               // Inflated with no parent, so layout attributes on the item's root that depend on a
               // parent are not applied.
               convertView = layout.inflate(R.layout.car_accounts_list_item, null);
               
               contentHolder = new ViewContentCache();
               
               contentHolder.monthly_feiyong = (LinearLayout) convertView.findViewById(R.id.monthly_feiyong);
               contentHolder.monthly_danjia = (LinearLayout) convertView.findViewById(R.id.monthly_danjia);
               contentHolder.monthly_jiayouliang = (LinearLayout) convertView.findViewById(R.id.monthly_jiayouliang);
               contentHolder.monthly_shijian = (LinearLayout) convertView.findViewById(R.id.monthly_shijian);
               contentHolder.accounts_type_text = (TextView) convertView.findViewById(R.id.accounts_type_text);
               contentHolder.feiyong_text = (TextView) convertView.findViewById(R.id.feiyong_text);
               contentHolder.danjia_text = (TextView) convertView.findViewById(R.id.danjia_text);
               contentHolder.jiayouliang_text = (TextView) convertView.findViewById(R.id.jiayouliang_text);
               contentHolder.shijian_text = (TextView) convertView.findViewById(R.id.shijian_text);
               
               convertView.setTag(contentHolder);
               
          }
          else {
               contentHolder = (ViewContentCache) convertView.getTag();
          }
          
          //将数据模型中保存的数据显示到view中
          
			 if(list.get(position).getLx()!=null){
			 String lxbm= list.get(position).getLx();
			 String lxname="";	
			 // Linear scan with no break: if several types share the id the last match wins, and
			 // if none match lxname stays empty. For example, code "2" checked against ids "1",
			 // "2", "3" yields the name of the second entry.
			 for (int i = 0; i < caraccountstype.size(); i++) {
				if(caraccountstype.get(i).getId().equals(lxbm)){
				  lxname=caraccountstype.get(i).getLx_name();
				}
			 }				 
			 contentHolder.accounts_type_text.setText(lxname);
			 }else{
			 // Cleared explicitly, because a recycled row would otherwise keep the previous
			 // record's type text.
			 contentHolder.accounts_type_text.setText("");
			 }
			 
              // A null or empty value hides the whole block, and the text is only set when the
              // block is shown, so a hidden block never displays a stale value.
              if(list.get(position).getFy()!=null && !list.get(position).getFy().equals("")){
            	  contentHolder.feiyong_text.setText(list.get(position).getFy());
            	  contentHolder.monthly_feiyong.setVisibility(View.VISIBLE);
				}else{
					contentHolder.monthly_feiyong.setVisibility(View.GONE);
				}
              if(list.get(position).getDj()!=null && !list.get(position).getDj().equals("")){
            	  contentHolder.danjia_text.setText(list.get(position).getDj());
            	  contentHolder.monthly_danjia.setVisibility(View.VISIBLE);
				}else{
					contentHolder.monthly_danjia.setVisibility(View.GONE);
				}
              if(list.get(position).getJyl()!=null && !list.get(position).getJyl().equals("")){
            	  contentHolder.jiayouliang_text.setText(list.get(position).getJyl());
            	  contentHolder.monthly_jiayouliang.setVisibility(View.VISIBLE);
				}else{
					contentHolder.monthly_jiayouliang.setVisibility(View.GONE);
				}
              if(list.get(position).getCreattime()!=null && !list.get(position).getCreattime().equals("")){
                 contentHolder.shijian_text.setText(list.get(position).getCreattime());
                 contentHolder.monthly_shijian.setVisibility(View.VISIBLE);
				}else{
					contentHolder.monthly_shijian.setVisibility(View.GONE);
				}
              
              return convertView;
     }
     
}
