/*
 * Lets the user pick a city from a list read line by line from a raw resource, then hands the
 * chosen name back to the caller. initView fills cityList and binds the adapter before
 * initListener attaches the click handler. A click puts the name under the "city" extra, sets
 * result code 101 and finishes.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 城市选择
 */
public class CityList extends BasePortaritActivity {

	/**
	 * Returned through setResult in place of RESULT_OK, so a caller has to test for 101 rather
	 * than the standard code.
	 */
	final int RESULT_CODE = 101;
	private ListView cityListView;
	private ArrayList<String> cityList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		ExampleApplication.getInstance().addActivity(this);
		initView();
		initListener();
		setTitle("选择城市");
	}

	@Override
	protected void initView() {
		cityListView = (ListView) findViewById(R.id.city_list);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.china_city_name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				cityList.add(line.trim());
			}
			reader.close();
		} catch (IOException e) {
			// On a read error, the lines read so far are kept and still shown.
			e.printStackTrace();
		}
		cityListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, cityList));
	}

	@Override
	protected void initListener() {
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("city", cityList.get(position));
				setResult(RESULT_CODE, data);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
