/*
 * Shows a grid of car-service categories and opens a screen for the tapped one. The position of
 * the tapped cell chooses the target. Positions 0 to 3 each start their own activity. Positions 4
 * to 11 all start CarServerPage, with a category label in the "serverTagType" extra. Any other
 * position shows a failure toast.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.adapter.CarServerTagAdapter;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.Utility;

public class CarServerTagList extends BasePortaritActivity{
	
	/**
	 * Assigned in initView, so it must run before the click listener is attached in onCreate.
	 */
	private CarServerTagGridView carServerTagGridView;
	
	/**
	 * Grid positions in adapter order. Being final int fields set from constants, they are
	 * constant variables, which is what lets them serve as case labels in the switch below.
	 */
	private final int wzcx = 0;
	
	private final int acbj = 1;
	
	private final int xczb = 2;
	
	private final int bxtx = 3;
	
	private final int ztcc = 4;
	
	private final int xcd = 5;
	
	private final int cyp = 6;
	
	private final int acbx = 7;
	
	private final int qc4s = 8;
	
	private final int acmr = 9;
	
	private final int esc = 10;
	
	private final int acxl = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_server_tag_list);
		// Must come before the listener is set on the next statements, because it is what assigns
		// carServerTagGridView.
		initView();
		initListener();
		carServerTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 车服分类点击事件
				Intent intent_carserver = new Intent(CarServerTagList.this, CarServerPage.class);
				// Each click builds a fresh intent_carserver, so an extra put on an earlier click
				// never carries over. For example, position 6 matches cyp and sends "车用品店", while
				// position 0 matches wzcx and ignores intent_carserver entirely.
				switch (position) {
				case wzcx:
					Intent intent_violate = new Intent(CarServerTagList.this,
							CarViolateMain.class);
					startActivity(intent_violate);
					break;
				case acbj:
					Intent intent_loca = new Intent(CarServerTagList.this,
							CarLocationMain.class);
					startActivity(intent_loca);
					break;
				case xczb:
					Intent intent_xczb = new Intent(CarServerTagList.this,
							CarAccountsMain.class);
					startActivity(intent_xczb);
					break;
				case bxtx:
					Intent intent_bxtx = new Intent(CarServerTagList.this,
							CarMaintenanceMain.class);
					startActivity(intent_bxtx);
					break;
				case ztcc:
					// Cases 4 to 11 share one target page and one extra key, so only the label
					// string tells the categories apart.
					intent_carserver.putExtra("serverTagType", "停车场");
					startActivity(intent_carserver);
					break;
				case xcd:
					intent_carserver.putExtra("serverTagType", "洗车");
					startActivity(intent_carserver);
					break;
				case cyp:
					intent_carserver.putExtra("serverTagType", "车用品店");
					startActivity(intent_carserver);
					break;
				case acbx:
					intent_carserver.putExtra("serverTagType", "汽车保险");
					startActivity(intent_carserver);
					break;
				case qc4s:
					intent_carserver.putExtra("serverTagType", "4S店");
					startActivity(intent_carserver);
					break;
				case acmr:
					intent_carserver.putExtra("serverTagType", "美容");
					startActivity(intent_carserver);
					break;
				case esc:
					intent_carserver.putExtra("serverTagType", "二手车交易");
					startActivity(intent_carserver);
					break;
				case acxl:
					intent_carserver.putExtra("serverTagType", "维修");
					startActivity(intent_carserver);
					break;

				// Reached for any position above 11, for example if the adapter supplies more than
				// twelve cells.
				default:
					Utility.showToast(CarServerTagList.this, "打开失败");
					break;
				}
			}
		});
	}

	@Override
	public void initView() {
		carServerTagGridView = (CarServerTagGridView) findViewById(R.id.carServerTagGridView);
		// The case constants assume this adapter lists its cells in exactly this order.
		carServerTagGridView.setAdapter(new CarServerTagAdapter(this));
	}
	
}
