/*
 * Adapter that shows each string of the carserver_tag array resource in one grid cell. Each item
 * is the string itself and its id is its position.
 */
package com.norbeza.adeecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbeza.adeecar.R;

/**
 * 车服分类
 */
public class CarServerTagAdapter extends BaseAdapter {

	private LayoutInflater layout;
	private String[] tags;

	public CarServerTagAdapter(Context clnt) {
		layout = LayoutInflater.from(clnt);
		// Read once here, so getCount stays fixed for the adapter's life.
		tags = clnt.getResources().getStringArray(R.array.carserver_tag);
	}

	@Override
	public int getCount() {
		return tags.length;
	}

	@Override
	public Object getItem(int position) {
		return tags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused with only their text reset. Inflating against parent without
		// attaching applies the item root's layout params.
		if (convertView == null) {
			convertView = layout.inflate(R.layout.car_server_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_item)).setText(tags[position]);
		return convertView;
	}
}
