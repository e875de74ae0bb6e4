/*
 * Adapter listing the tagName of each TagBean in the supplied list, one row per entry, with the
 * position as id.
 */
package com.norbeza.adeecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.model.TagBean;

import java.util.ArrayList;

/**
 * 服务类型筛选列表
 */
public class TagFilterListAdapter extends BaseAdapter {

	private LayoutInflater layout;
	private ArrayList<TagBean> list;

	public TagFilterListAdapter(Context clnt, ArrayList<TagBean> list) {
		// The same list object is kept, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.list = list;
		layout = LayoutInflater.from(clnt);
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Recycled rows are reused, and only their text is reset for each position.
		if (convertView == null) {
			convertView = layout.inflate(R.layout.filter_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.filterTextview)).setText(list.get(position).getTagName());
		return convertView;
	}
}
