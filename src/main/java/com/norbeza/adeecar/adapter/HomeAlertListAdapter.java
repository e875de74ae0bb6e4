/*
 * Shows MessageBean alerts in rows inflated from home_list_item, each with a short time stamp, the
 * message text, and phone and message buttons. Button presses are forwarded to the hosting
 * Context, which the constructor casts to AlertListAdapterListener. Recycled rows are first wiped
 * through ViewContentCache.clearContent, because the time and message are only written when
 * non-null.
 */
package com.norbeza.adeecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.model.MessageBean;

import java.util.ArrayList;

public class HomeAlertListAdapter extends BaseAdapter {
    
	/**
	 * Implemented by the Context passed to the constructor; each method receives the record whose
	 * row button was pressed.
	 */
	public interface AlertListAdapterListener {
		public void onClickMessage(MessageBean msgBean);
		public void onClickPhone(MessageBean msgBean);
	}
	
	class ViewContentCache {
		private TextView timeTv;
		private TextView contentTv;
		private Button alertPhoneBtn;
		private Button alertMessageBtn;
		
		/**
		 * Empties both texts before a rebind; without this, a recycled row whose new record has a
		 * null time or message would keep the old values.
		 */
		void clearContent() {
			timeTv.setText("");
			contentTv.setText("");
		}
	}
	
	private AlertListAdapterListener mCallback;
	
	private ArrayList<MessageBean> list;

    private LayoutInflater layout;
    private ViewContentCache contentHolder;

     public HomeAlertListAdapter(Context clnt, ArrayList<MessageBean> list) {
          this.list = list;
          layout = LayoutInflater.from(clnt);
          // Throws ClassCastException when the Context does not implement
          // AlertListAdapterListener.
          mCallback = (AlertListAdapterListener) clnt;
     }
     
     @Override
     public int getCount() {
          return (list != null && list.size() > 0) ? list.size() : 0;
     }

     @Override
     public Object getItem(int position) {
          return list.get(position);
     }

     @Override
     public long getItemId(int position) {
          return position;
     }

     /**
      * position is final so the click listeners can capture it. They look the record up when
      * clicked, so they report whatever the list holds at that index at that moment.
      */
     @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
     
          contentHolder = null;
          
          if(convertView == null) {
        	  
               convertView = layout.inflate(R.layout.home_list_item, null);
               
               contentHolder = new ViewContentCache();
               
               contentHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
               contentHolder.contentTv = (TextView) convertView.findViewById(R.id.alert_content_tv);
               contentHolder.alertPhoneBtn = (Button) convertView.findViewById(R.id.alert_phone_btn);
               contentHolder.alertMessageBtn = (Button) convertView.findViewById(R.id.alert_message_btn);
               
               convertView.setTag(contentHolder);
               
          } else {
              contentHolder = (ViewContentCache)convertView.getTag();
        	  contentHolder.clearContent();
          }
          
          if(list.get(position).getCtime() != null) {
        	  // Formatted with a month-day hour-minute pattern, so the year is not shown.
        	  contentHolder.timeTv.setText(list.get(position).getCtime("MM-dd HH:mm"));
          }
          if(list.get(position).getMsg() != null) {
        	  contentHolder.contentTv.setText(list.get(position).getMsg());
          }
          
          // A new listener replaces the earlier one on each bind, keeping a recycled button tied
          // to its current position.
          contentHolder.alertPhoneBtn.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                     mCallback.onClickPhone(list.get(position));
               }
          });
          
          contentHolder.alertMessageBtn.setOnClickListener(new View.OnClickListener(){
              @Override
              public void onClick(View v) {
                    mCallback.onClickMessage(list.get(position));
              }
         });
          
          return convertView;
     }
     
}
