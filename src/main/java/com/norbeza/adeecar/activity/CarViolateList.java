/*
 * Queries traffic violations for one vehicle and lists them. City code, plate (hphm), engine
 * number and classno come from the launching intent and are sent to a violation web API. The reply
 * fills one list row per record. On a 200 reply, including one with zero records, the four values
 * are saved to preferences, and CarViolateMain reads them back to prefill its form. A progress
 * dialog opens before the request and is closed on every path of the callback.
 */
package com.norbeza.adeecar.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.adapter.CarViolateAdapter;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.CarViolateInfoList;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 违章列表展示
public class CarViolateList extends BasePortaritActivity {

	/**
	 * Static fields are reassigned in each onCreate, so the adapter always wraps the same list
	 * that the callback fills.
	 */
	private static ApiHelper helper;
	private CarViolateAdapter adapter;
	private ListView listView;
	private static ArrayList<CarViolateInfoList> violateList;

	private String city = "";
	private String hphm = "";
	private String engineno = "";
	private String classno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_violate_list);
		ExampleApplication.getInstance().addActivity(this);
		listView = (ListView) findViewById(R.id.car_violate_list);
		// Each extra is null if the caller did not put it.
		city = getIntent().getStringExtra("city");
		hphm = getIntent().getStringExtra("hphm");
		engineno = getIntent().getStringExtra("engineno");
		classno = getIntent().getStringExtra("classno");
		helper = new ApiHelper();
		violateList = new ArrayList<CarViolateInfoList>();
		// The adapter is attached to listView only after records arrive.
		adapter = new CarViolateAdapter(this, violateList);
		setTitle("违章信息");
		weizhanglist();
	}

	private void weizhanglist() {
		Utility.showProgressDialog(this, "正在获取违章信息");
		// city is appended as is. The other three values go through Uri.encode, which
		// percent-escapes characters such as a Chinese plate prefix.
		String url = "http://v.juhe.cn/wz/query?key=YOUR_JUHE_API_KEY"
				+ "&city="
				+ city
				+ "&hphm="
				+ Uri.encode(hphm)
				+ "&engineno="
				+ Uri.encode(engineno) + "&classno=" + Uri.encode(classno);
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				// This code treats resultCode 2 as a failed request.
				if (resultCode == 2) {
					Utility.showToast(CarViolateList.this, "获取数据失败");
					Utility.closeProgressDialog();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// Stays -1 when "resultcode" is absent or null, which leads to the failure
						// toast.
						int respCode = -1;
						if (!json.isNull("resultcode")) {
							respCode = json.getInt("resultcode");
						}

						if (!json.isNull("reason")) {
							json.getString("reason");
						}
						if (respCode == 200) {
							JSONObject jsonresult = json.getJSONObject("result");
							JSONArray dataArray = jsonresult.getJSONArray("lists");
							// With an empty "lists" array, a toast replaces the list and no
							// adapter is set, but the query values are still saved below.
							if (dataArray.length() > 0) {
								CarViolateInfoList tagBean;
								for (int i = 0; i < dataArray.length(); i++) {
									tagBean = new CarViolateInfoList();

									JSONObject j = dataArray.getJSONObject(i);
									// getString throws if a record lacks any of these six keys.
									// Control then jumps to the catch block, which shows the
									// exception message.
									tagBean.setDate(j.getString("date"));
									tagBean.setArea(j.getString("area"));
									tagBean.setMoney(j.getString("money"));
									tagBean.setFen(j.getString("fen"));
									tagBean.setHandled(j.getString("handled"));
									tagBean.setAct(j.getString("act"));
									violateList.add(tagBean);
								}
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								Utility.showToast(CarViolateList.this, "您当前没有违章信息");
							}
							// Saving the query values only here means a failed or rejected query
							// never overwrites the last good one.
							MyPreferencesManager.setWZ_CITY(CarViolateList.this,
									city);
							MyPreferencesManager.setWZ_CHEPAI(
									CarViolateList.this, hphm);
							MyPreferencesManager.setWZ_FDJ(CarViolateList.this,
									engineno);
							MyPreferencesManager.setWZ_CJH(CarViolateList.this,
									classno);
							Utility.closeProgressDialog();
						} else {
							Utility.closeProgressDialog();
							Utility.showToast(CarViolateList.this, "违章获取失败");
						}
					} catch (Exception e) {
						// Any parsing or lookup error lands here and shows the raw exception
						// message.
						Utility.showToast(CarViolateList.this, e.getMessage());
						Utility.closeProgressDialog();
					}

				}
			}
		});
	}

}
