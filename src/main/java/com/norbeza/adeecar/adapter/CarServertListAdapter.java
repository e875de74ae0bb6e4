/*
 * Backs a list of ShopInfo rows inflated from car_server_list_item. Each row shows a remote
 * picture loaded with Picasso, plus name, memo, tag text and a distance formatted to one decimal
 * place. The adapter owns its list, which starts empty; callers fill it through reloadData or
 * loadMoreData, and both notify the list view. Address and phone clicks are routed to the hosting
 * Context, which the constructor casts to CarServertListAdaptrtCallback.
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
import com.norbeza.adeecar.model.ShopInfo;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarServertListAdapter extends BaseAdapter {
	/**
	 * Implemented by the Context passed to the constructor; each method receives the ShopInfo of
	 * the row whose button was pressed.
	 */
	public interface CarServertListAdaptrtCallback {
		public void telBtnPress(ShopInfo shopInfo);

		public void locBtnPress(ShopInfo shopInfo);

	}

	public class ViewContentCache {
		/**
		 * Reassigned to the row's current ShopInfo on every bind, so it follows the row as it is
		 * recycled.
		 */
		public ShopInfo shopInfo;
		private ImageView shopPicImageview;
		private TextView shopNameTextView;
		private TextView shopTagTextview;
		private TextView shopDistanceTextview;
		private TextView shopMemoTextView;
		private LinearLayout addressBtn;
		private LinearLayout phoneBtn;

	}

	private CarServertListAdaptrtCallback callback;
	private ArrayList<ShopInfo> list;
	private LayoutInflater layout;
	private ViewContentCache contentHolder;
	private Context context;

	public CarServertListAdapter(Context clnt) {
		list = new ArrayList<ShopInfo>();
		layout = LayoutInflater.from(clnt);
		context = clnt;
		// Throws ClassCastException when the Context does not implement the callback interface.
		callback = (CarServertListAdaptrtCallback) clnt;
	}

	@Override
	public int getCount() {
		return (list.size() > 0) ? list.size() : 0;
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
		if (convertView == null) {

			convertView = layout.inflate(R.layout.car_server_list_item, null);

			contentHolder = new ViewContentCache();

			contentHolder.shopPicImageview = (ImageView) convertView
					.findViewById(R.id.shopPicImageview);
			contentHolder.shopNameTextView = (TextView) convertView
					.findViewById(R.id.shopNameTextview);
			contentHolder.shopTagTextview = (TextView) convertView
					.findViewById(R.id.tagNameBtn);
			contentHolder.shopDistanceTextview = (TextView) convertView
					.findViewById(R.id.shopDistanceTextview);
			contentHolder.shopMemoTextView = (TextView) convertView
					.findViewById(R.id.shopMemoTextview);
			contentHolder.addressBtn = (LinearLayout) convertView
					.findViewById(R.id.shopAddressBtn);
			contentHolder.phoneBtn = (LinearLayout) convertView
					.findViewById(R.id.shopPhoneBtn);

			convertView.setTag(contentHolder);

		} else {
			contentHolder = (ViewContentCache) convertView.getTag();
		}
		ShopInfo shopInfo = list.get(position);
		contentHolder.shopInfo = shopInfo;

		// The picture path is appended to a fixed base address, and the same drawable serves as
		// the loading placeholder and as the failure image. Loading into the recycled ImageView
		// lets Picasso replace any earlier request for that view.
		Picasso.with(context)
				.load("http://api.example" + shopInfo.getPic())
				.placeholder(R.drawable.car_server_img)
				.error(R.drawable.car_server_img)
				.into(contentHolder.shopPicImageview);

		contentHolder.shopNameTextView.setText(shopInfo.getShopName());
		contentHolder.shopMemoTextView.setText(shopInfo.getShopMemo());
		contentHolder.shopTagTextview.setText(shopInfo.getTagnamelist());
		DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
		// getJl must hold a parseable number: "3.46" becomes "3.5" and "12" becomes "12.0". A null
		// or non-numeric value throws from parseDouble.
		String jlstring = df.format(Double.parseDouble(shopInfo.getJl()));// 返回的是String类型
		contentHolder.shopDistanceTextview.setText(jlstring + "km");
		// New listeners are attached on each bind, so a recycled row reports the record it now
		// shows, not the one it was inflated for.
		contentHolder.addressBtn
				.setOnClickListener(new AddressBtnPress(shopInfo));
		contentHolder.phoneBtn.setOnClickListener(new PhoneBtnPress(shopInfo));

		return convertView;
	}

	/**
	 * Appends a page of results and returns true. A null or empty page leaves the list and the
	 * view untouched and returns false.
	 */
	public boolean loadMoreData(List<ShopInfo> shopInfos) {
		if (shopInfos == null || shopInfos.size() == 0) {
			return false;
		}
		list.addAll(shopInfos);
		notifyDataSetChanged();
		return true;
	}

	/**
	 * Replaces all rows with the given ones and returns false in every case; a null argument
	 * throws in addAll.
	 */
	public boolean reloadData(List<ShopInfo> shopInfos) {
		list.clear();
		list.addAll(shopInfos);
		notifyDataSetChanged();
		return false;
	}

	/**
	 * Gives the same count as getCount, with an extra null check.
	 */
	public int getObjCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	class AddressBtnPress implements View.OnClickListener {
		ShopInfo shopInfo;

		public AddressBtnPress(ShopInfo shopInfo) {
			this.shopInfo = shopInfo;
		}

		@Override
		public void onClick(View v) {
			callback.locBtnPress(shopInfo);
		}

	}

	class PhoneBtnPress implements View.OnClickListener {
		ShopInfo shopInfo;

		public PhoneBtnPress(ShopInfo shopInfo) {
			this.shopInfo = shopInfo;
		}

		@Override
		public void onClick(View v) {
			callback.telBtnPress(shopInfo);
		}

	}

}
