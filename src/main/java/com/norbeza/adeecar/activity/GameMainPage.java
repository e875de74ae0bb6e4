/*
 * Runs the game's main screen: a spinning start image, seven selectable levels, a ranking button
 * and a button that shows the user's points. onCreate collects the per-level views into three
 * parallel lists, and changeLel uses them to show the marker for one level. onClick keeps
 * currentLel, which is passed on when the game starts. Each time the page resumes, getUserInfo
 * sends a Volley request for the ranking and the user's score, turns the reply into RangeUserBean
 * objects and writes the score onto the points button. onDestroy stops the animation and the queue
 * and clears the static instance.
 */
package com.norbeza.adeecar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.RangeUserBean;
import com.norbeza.adeecar.utils.CheckHasNet;
import com.norbeza.adeecar.utils.EncryptUtils;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.handmark.pulltorefresh.library.internal.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMainPage extends BasePortaritActivity implements
		View.OnClickListener {

	public static GameMainPage instance;
	public static final String TAG = GameMainPage.class.getSimpleName();
	public static final String FROM_CODE = "fromCode";
	private ImageView startIv;
	private ImageView startBgIv;
	private Button rangeBtn;
	private Button shareBtn;
	private Button pointBtn;
	private ImageView labLev1;
	private ImageView labLev2;
	private ImageView labLev3;
	private ImageView labLev4;
	private ImageView labLev5;
	private ImageView labLev6;
	private ImageView labLev7;
	private TextView btnLev1;
	private TextView btnLev2;
	private TextView btnLev3;
	private TextView btnLev4;
	private TextView btnLev5;
	private TextView btnLev6;
	private TextView btnLev7;
	private TextView slideLev1;
	private TextView slideLev2;
	private TextView slideLev3;
	private TextView slideLev4;
	private TextView slideLev5;
	private TextView slideLev6;
	private TextView slideLev7;
	private View parentView;
	private RequestQueue mQueue;
	private ArrayList<RangeUserBean> users = new ArrayList<RangeUserBean>();
	private ArrayList<ImageView> labs = new ArrayList<ImageView>();
	private ArrayList<TextView> lelBtns = new ArrayList<TextView>();
	private ArrayList<TextView> slides = new ArrayList<TextView>();
	private int currentLel = 1;
	private Animation operatingAnim;
	private LinearInterpolator lin = new LinearInterpolator();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A linear interpolator makes the start background turn at a constant speed instead of
		// easing each cycle. The animation starts on startBgIv below and is cleared in onDestroy.
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.allwaysrotate);
		operatingAnim.setInterpolator(lin);
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_game_main, null);
		setContentView(parentView);
		// The static instance is set before the queue is built, because the queue, the progress
		// dialogs and the intents all use it as their Context.
		instance = this;
		mQueue = Volley.newRequestQueue(instance);
		//初始化控件并绑定点击事件
		rangeBtn = (Button) findViewById(R.id.range_btn);
		pointBtn = (Button) findViewById(R.id.point_btn);
		startIv = (ImageView) findViewById(R.id.game_start_iv);
		startBgIv = (ImageView) findViewById(R.id.game_start_bg_iv);
		if(operatingAnim!=null){
			startBgIv.startAnimation(operatingAnim);
		}
		// labs, lelBtns and slides are parallel lists in level order, so index i belongs to level
		// i + 1. changeLel relies on each holding exactly seven views in this order.
		labLev1 = (ImageView) findViewById(R.id.lel_on_1_bg);
		labLev2 = (ImageView) findViewById(R.id.lel_on_2_bg);
		labLev3 = (ImageView) findViewById(R.id.lel_on_3_bg);
		labLev4 = (ImageView) findViewById(R.id.lel_on_4_bg);
		labLev5 = (ImageView) findViewById(R.id.lel_on_5_bg);
		labLev6 = (ImageView) findViewById(R.id.lel_on_6_bg);
		labLev7 = (ImageView) findViewById(R.id.lel_on_7_bg);
		labs.add(labLev1);
		labs.add(labLev2);
		labs.add(labLev3);
		labs.add(labLev4);
		labs.add(labLev5);
		labs.add(labLev6);
		labs.add(labLev7);

		btnLev1 = (TextView) findViewById(R.id.lel_1_bg);
		btnLev2 = (TextView) findViewById(R.id.lel_2_bg);
		btnLev3 = (TextView) findViewById(R.id.lel_3_bg);
		btnLev4 = (TextView) findViewById(R.id.lel_4_bg);
		btnLev5 = (TextView) findViewById(R.id.lel_5_bg);
		btnLev6 = (TextView) findViewById(R.id.lel_6_bg);
		btnLev7 = (TextView) findViewById(R.id.lel_7_bg);
		lelBtns.add(btnLev1);
		lelBtns.add(btnLev2);
		lelBtns.add(btnLev3);
		lelBtns.add(btnLev4);
		lelBtns.add(btnLev5);
		lelBtns.add(btnLev6);
		lelBtns.add(btnLev7);

		slideLev1 = (TextView) findViewById(R.id.slide1);
		slideLev2 = (TextView) findViewById(R.id.slide2);
		slideLev3 = (TextView) findViewById(R.id.slide3);
		slideLev4 = (TextView) findViewById(R.id.slide4);
		slideLev5 = (TextView) findViewById(R.id.slide5);
		slideLev6 = (TextView) findViewById(R.id.slide6);
		slideLev7 = (TextView) findViewById(R.id.slide7);
		slides.add(slideLev1);
		slides.add(slideLev2);
		slides.add(slideLev3);
		slides.add(slideLev4);
		slides.add(slideLev5);
		slides.add(slideLev6);
		slides.add(slideLev7);

		// Only the start image, the ranking button and the seven level buttons are wired to
		// onClick here.
		startIv.setOnClickListener(this);
		rangeBtn.setOnClickListener(this);
		btnLev1.setOnClickListener(this);
		btnLev2.setOnClickListener(this);
		btnLev3.setOnClickListener(this);
		btnLev4.setOnClickListener(this);
		btnLev5.setOnClickListener(this);
		btnLev6.setOnClickListener(this);
		btnLev7.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The score is fetched on every resume, including when the user comes back from the game
		// or the ranking page.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.range_btn:
			startActivity(new Intent(instance, GameRangPage.class));
			break;
		case R.id.game_start_iv:
			// currentLel starts at 1 and is passed as the 1-based "level" extra.
			Intent intent = new Intent(instance, GameStartPage.class);
			intent.putExtra("level", currentLel);
			startActivity(intent);
			break;
		case R.id.lel_1_bg:
			// currentLel is 1-based while changeLel takes a 0-based index, so each case passes its
			// level minus one. Tapping the third button sets currentLel to 3 and calls
			// changeLel(2). Tapping the level already selected changes nothing.
			if (currentLel != 1) {
				currentLel = 1;
				changeLel(0);
			}
			break;
		case R.id.lel_2_bg:
			if (currentLel != 2) {
				currentLel = 2;
				changeLel(1);
			}
			break;
		case R.id.lel_3_bg:
			if (currentLel != 3) {
				currentLel = 3;
				changeLel(2);
			}
			break;
		case R.id.lel_4_bg:
			if (currentLel != 4) {
				currentLel = 4;
				changeLel(3);
			}
			break;
		case R.id.lel_5_bg:
			if (currentLel != 5) {
				currentLel = 5;
				changeLel(4);
			}
			break;
		case R.id.lel_6_bg:
			if (currentLel != 6) {
				currentLel = 6;
				changeLel(5);
			}
			break;
		case R.id.lel_7_bg:
			if (currentLel != 7) {
				currentLel = 7;
				changeLel(6);
			}
			break;
		case R.id.titlebar_back_tv:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the background and slide at the given index and hides the other six. INVISIBLE keeps
	 * their layout space, so the row does not shift. An index outside 0 to 6 hides all fourteen
	 * views.
	 */
	private void changeLel(int level) {
		//设置图片的显示状态
		for (int i = 0; i < 7; i++) {
			if (i == level) {
				labs.get(i).setVisibility(View.VISIBLE);
			} else {
				labs.get(i).setVisibility(View.INVISIBLE);
			}
		}
		//设置slide的显示状态
		for (int i = 0; i < 7; i++) {
			if (i == level) {
				slides.get(i).setVisibility(View.VISIBLE);
			} else {
				slides.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	public void getUserInfo() {
		// When offline, the message goes onto the points button and the method returns before any
		// dialog or request is created. No closeProgressDialog call is needed on that path.
		if (CheckHasNet.isNetWorkOk(instance)) {
			Utils.showProgressDialog(instance);
		} else {
			pointBtn.setText("网络连接异常,请检查网络");
			return;
		}
		//用volley请求排行榜和用户积分
		Map<String, String> params = new HashMap<String, String>();
		params.put("uno", MyPreferencesManager.getUSER_BM(instance));
		params.put("device_num", MyPreferencesManager.getIme(instance));
		params.put("device_type", "android");
		// With a null body, Volley sends a GET. The final URL comes from EncryptUtils.getMd5Url,
		// built from the base URL and the three parameters.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				EncryptUtils.getMd5Url("http://api.example/fake/app.do?cmd=getToptenAndUserjf", params), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
						try {
							// rtn defaults to 0, so a reply without "rtn" is handled as success.
							int rtn = 0;
							//判断返回值的数据信息
							if (!response.isNull("rtn")) {
								rtn = response.getInt("rtn");
							}

							if (!response.isNull("msg")) {
								response.getString("msg");
							}
							
							if (rtn == 0) {
								//提取json信息
								if (!response.isNull("toptenlist")) {
									JSONArray dataList = response
											.getJSONArray("toptenlist");
									int size = dataList.length();
									for (int i = 0; i < size; ++i) {
										JSONObject userJson = dataList
												.getJSONObject(i);
										// Each ranking entry becomes a bean with me set to false.
										// A field that is absent or JSON null leaves the bean's
										// own default in place.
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
										users.add(user);
									}
								}

								if (!response.isNull("userlist")
										&& response.getJSONArray("userlist").length() > 0) {
									// Only the first element of "userlist" is read as the current
									// user. Its jf goes onto the points button, and a missing jf,
									// an empty list or no list shows "0".
									JSONObject meJson = response.getJSONArray(
											"userlist").getJSONObject(0);
									RangeUserBean user = new RangeUserBean();
									user.setMe(true);
									if (!meJson.isNull("jf")) {
										user.setJf(meJson.getString("jf"));
										pointBtn.setText(meJson
												.getString("jf"));
									} else {
										pointBtn.setText("0");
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
										user.setUtx0(meJson.getString("utx0"));
									}

									users.add(user);
								} else {
									pointBtn.setText("0");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The dialog is closed after the try/catch, so it closes whether parsing
						// worked, threw, or rtn was non-zero.
						Utils.closeProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error the handler only logs and closes the dialog,
						// so the points button keeps its previous text.
						Log.e("TAG", error.getMessage(), error);
						Utils.closeProgressDialog();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	@Override
	protected void onDestroy() {
		// The static instance is cleared only if it still refers to this activity, so a newer
		// GameMainPage keeps its reference.
		if(operatingAnim!=null){
			startBgIv.clearAnimation();
		}
		mQueue.stop();
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Builds an Intent for this page that carries fromCode under the FROM_CODE key.
	 */
	public static Intent newIntent(Context c, int fromCode) {
		Intent in = new Intent(c, GameMainPage.class);
		in.putExtra(FROM_CODE, fromCode);
		return in;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
	}
}
