/*
 * Shows a ranking of RangeUserBean entries in rows inflated from activity_game_rangge_item, with
 * rank, name and points. The entry whose isMe is true gets a highlighted background. Recycled rows
 * are cleared through ViewHolder.clean before rebinding.
 */
package com.norbeza.adeecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.model.RangeUserBean;

import java.util.ArrayList;

public class RangeUserAdapter extends BaseAdapter{

	private ArrayList<RangeUserBean> data;

	private LayoutInflater layout;

	public RangeUserAdapter(Context context, ArrayList<RangeUserBean> data) {
		this.data = data;
		layout = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// data must not be null, since size() is called on it directly.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = layout.inflate(R.layout.activity_game_rangge_item, null);
			holder.rangeTv = (TextView) convertView.findViewById(R.id.range_tv);
			holder.userIv = (ImageView) convertView.findViewById(R.id.user_iv);
			holder.unameTv = (TextView) convertView.findViewById(R.id.user_mc_tv);
			holder.gkTv = (TextView) convertView.findViewById(R.id.gk_tv);
			holder.pointTv = (TextView) convertView.findViewById(R.id.point_tv);
			holder.itemLl = (LinearLayout) convertView.findViewById(R.id.range_item_ll);
			convertView.setTag(holder);
		}  else {
			holder = (ViewHolder) convertView.getTag();
			// Clears texts and the image before rebinding. rangeTv, unameTv and pointTv are set
			// again below, but gkTv and userIv are not set in getView, so they stay empty on
			// reused rows.
			holder.clean();
		}
		holder.rangeTv.setText(data.get(position).getPm());
		holder.unameTv.setText(data.get(position).getUnc());
		holder.pointTv.setText(data.get(position).getJf());
		// Both branches set a background, so a recycled row never keeps the previous entry's
		// highlight.
		if(data.get(position).isMe()) {
			holder.itemLl.setBackgroundResource(R.drawable.game_check_on);
		} else {
			holder.itemLl.setBackgroundResource(R.drawable.game_show_item);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView rangeTv;
		ImageView userIv;
		TextView unameTv;
		TextView gkTv;
		TextView pointTv;
		LinearLayout itemLl;

		/**
		 * Setting texts and the bitmap to null empties them, so no value from the row's earlier
		 * entry remains.
		 */
		public void clean() {
			rangeTv.setText(null);
			unameTv.setText(null);
			gkTv.setText(null);
			pointTv.setText(null);
			userIv.setImageBitmap(null);
		}
	}

}
