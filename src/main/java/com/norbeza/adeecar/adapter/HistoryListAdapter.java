/*
 * Lists MessageBean records in rows inflated from history_list_item, each showing a formatted
 * creation time and the rephone text. Rows alternate between two view types by position parity.
 * The list view keeps a separate recycling pool for each type, so the background tint set once on
 * an odd row at inflation stays with that row when it is reused. Even rows keep the layout's own
 * background.
 */
package com.norbeza.adeecar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.model.MessageBean;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter {
	
	private static final int TYPE_TYPE1 = 0;
	private static final int TYPE_TYPE2 = 1;
	private static final int TYPE_COUNT = 2;
	
	class ViewContentCache {
		private TextView timeTv,phoneTv;
		private LinearLayout layout;
	}

	private ArrayList<MessageBean> list;
	
	private LayoutInflater layout;
	private ViewContentCache contentHolder;
	private Context context;

    public HistoryListAdapter(Context clnt, ArrayList<MessageBean> list) {
        this.list = list;
        context = clnt;
        layout = LayoutInflater.from(clnt);
    }
    
    @Override
    public int getCount() {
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
    public int getItemViewType(int position) {
    	// Even positions are type 0 and odd positions type 1; for example, position 3 gives 3 % 2
    	// = 1, the tinted type.
    	if (position % 2 == 0) {
            return TYPE_TYPE1;
        } else {
            return TYPE_TYPE2;
        }
    }
    
    @Override
    public int getViewTypeCount() {
    	// Must be greater than every value getItemViewType returns, here 0 and 1, for the list
    	// view's per-type recycling to accept them.
    	return TYPE_COUNT;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
         
         contentHolder = null;
         int type = getItemViewType(position);
         
         if(convertView == null) {
              
              convertView = layout.inflate(R.layout.history_list_item, null);
              
              contentHolder = new ViewContentCache();
              
              contentHolder.timeTv = (TextView) convertView
            		  .findViewById(R.id.history_item_time_tv);
              contentHolder.phoneTv = (TextView) convertView
            		  .findViewById(R.id.phone_num_tv);
              contentHolder.layout = (LinearLayout) convertView
            		  .findViewById(R.id.history_list_item_ll);
              convertView.setTag(contentHolder);
              // The tint is set only here, relying on the list view handing back a convertView of
              // the same type, so a recycled odd row already has it.
              switch (type) {
			case TYPE_TYPE2:
				contentHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.history_item1_color));
				break;
			default:
				break;
             }
              
         } else {
              contentHolder = (ViewContentCache) convertView.getTag();
         }
         
         if(list.get(position).getCtime() != null) {
        	 // The plain getter serves only as the null check, while the text comes from the
        	 // overload taking a pattern with year, month, day, hour and minute.
        	 contentHolder.timeTv.setText(list.get(position).getCtime("yyyy年MM月dd日 HH:mm"));
         } else {
        	 // Cleared so that a recycled row does not keep the previous record's time.
        	 contentHolder.timeTv.setText("");
         }
         contentHolder.phoneTv.setText(list.get(position).getRephone());
        	
         return convertView;
    }
	
}
