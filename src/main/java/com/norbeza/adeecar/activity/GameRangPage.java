/*
 * Shows the score ranking. On creation it requests the same ranking-and-score data as the main
 * game page and fills userRangeList, which RangeUserAdapter displays. The response handler adds
 * beans to that list and then calls notifyDataSetChanged. The current user is flagged inside the
 * ranking when present, or appended after it otherwise. The title-bar back button and the system
 * back key both leave the page.
 */
package com.norbeza.adeecar.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.adapter.RangeUserAdapter;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.RangeUserBean;
import com.norbeza.adeecar.utils.CheckHasNet;
import com.norbeza.adeecar.utils.EncryptUtils;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.WToast;
import com.handmark.pulltorefresh.library.internal.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRangPage extends BasePortaritActivity implements
		View.OnClickListener {

	private GameRangPage instance;
	private ListView msgList;
	private RangeUserAdapter mAdapter;
	private TextView backTv;
	private ArrayList<RangeUserBean> userRangeList = new ArrayList<RangeUserBean>();
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The queue is created before the fetch at the end of onCreate and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(instance);
		setContentView(R.layout.activity_game_range);
		backTv = (TextView) findViewById(R.id.titlebar_back_tv);
		backTv.setOnClickListener(this);
		msgList = (ListView) findViewById(R.id.msg_list_view);
		// The adapter receives userRangeList itself, the same list the response handler fills.
		// Volley delivers responses on the main thread, so the handler can change the list
		// directly and then notify.
		mAdapter = new RangeUserAdapter(instance, userRangeList);
		msgList.setAdapter(mAdapter);
		getUserRangeInfo();
	}

	public void getUserRangeInfo() {
		// This runs only from onCreate, so going offline leaves the list empty with just the toast
		// shown.
		if (CheckHasNet.isNetWorkOk(instance)) {
			Utils.showProgressDialog(instance);
		} else {
			WToast.showToast(instance, "网络连接异常,请检查网络");
			return;
		}
		//使用volley框架获取返回的值
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", MyPreferencesManager.getUSER_BM(instance));
		params.put("device_num", MyPreferencesManager.getIme(instance));
		params.put("device_type", "android");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				EncryptUtils.getMd5Url("http://api.example/fake/app.do?cmd=getToptenAndUserjf", params), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
						// rtn defaults to 0, so a reply without "rtn" is treated as success.
						int rtn = 0;
						try {
							//判断传回的json值
							if (!response.isNull("rtn")) {
								rtn = response.getInt("rtn");
							}

							if (!response.isNull("msg")) {
								response.getString("msg");
							}

							if (rtn == 0) {
								//解析json信息
								if (!response.isNull("toptenlist")) {
									JSONArray dataList = response
											.getJSONArray("toptenlist");
									int size = dataList.length();
									for (int i = 0; i < size; ++i) {
										JSONObject userJson = dataList
												.getJSONObject(i);
										// Ranking entries are added in reply order with me set to
										// false. Absent or null fields keep the bean's defaults.
										RangeUserBean user = new RangeUserBean();
										user.setMe(false);
										if (!userJson.isNull("jf")) {
											user.setJf(userJson.getString("jf"));
										}
										if (!userJson.isNull("pm")) {
											user.setPm(userJson.getString("pm"));
										}
										if (!userJson.isNull("ubm")) {
											user.setUbm(userJson
													.getString("ubm"));
										}
										if (!userJson.isNull("unc")) {
											user.setUnc(userJson
													.getString("unc"));
										}
										if (!userJson.isNull("utx0")) {
											user.setUtx0(userJson
													.getString("utx0"));
										}
										userRangeList.add(user);
									}
								}

								if (!response.isNull("userlist")) {
									JSONArray dataList = response
											.getJSONArray("userlist");
									int usize = dataList.length();
									if (usize > 0) {
										// Only the first "userlist" element is taken as the
										// current user.
										JSONObject meJson = dataList
												.getJSONObject(0);
										RangeUserBean user = new RangeUserBean();
										user.setMe(true);
										if (!meJson.isNull("jf")) {
											user.setJf(meJson.getString("jf"));
										}
										if (!meJson.isNull("pm")) {
											user.setPm(meJson.getString("pm"));
										}
										if (!meJson.isNull("ubm")) {
											user.setUbm(meJson.getString("ubm"));
										}
										if (!meJson.isNull("unc")) {
											user.setUnc(meJson.getString("unc"));
										}
										if (!meJson.isNull("utx0")) {
											user.setUtx0(meJson
													.getString("utx0"));
										}
										//在排行榜中查找当前用户
										int size = userRangeList.size();
										boolean hasMe = false;
										// Rows are matched by ubm. For example, a ranking of A, B,
										// C with current user B marks row B and stays at three
										// rows, while current user D is appended as a fourth row.
										// The loop does not break, so every matching row is
										// flagged. It calls equals on the current user's ubm, so
										// that field must be present.
										for (int i = 0; i < size; ++i) {
											if (user.getUbm().equals(
													userRangeList.get(i)
															.getUbm())) {
												hasMe = true;
												userRangeList.get(i).setMe(true);
											}

										}
										if (!hasMe) {
											userRangeList.add(user);
										}
									}

								}
								// The list is refreshed only when rtn is 0. Any other code leaves
								// it unchanged, and only the dialog closes.
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Utils.closeProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Utils.closeProgressDialog();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers when the page is destroyed.
		mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_tv:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
