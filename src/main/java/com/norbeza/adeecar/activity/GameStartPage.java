/*
 * Runs one timed quiz round for a chosen level: onCreate reads and clamps the level, then requests
 * a random question list from the game server. When the list arrives, a 60-second countdown starts
 * and questions are shown one at a time; tapping an option scores it, highlights the correct
 * option and reveals the next button, which advances or ends the round. The round ends when the
 * home link is tapped, the last question is passed or the countdown reaches zero, each time
 * opening GameScorePage with currentPoint. Timer ticks run on a background thread and are posted
 * to handler so the countdown updates views on the main thread.
 */
package com.norbeza.adeecar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norbeza.adeecar.model.GameQuestionBean;
import com.norbeza.adeecar.model.RangeUserBean;
import com.norbeza.adeecar.utils.CheckHasNet;
import com.norbeza.adeecar.utils.EncryptUtils;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.WToast;
import com.handmark.pulltorefresh.library.internal.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStartPage extends BasePortaritActivity implements
		OnClickListener {
	public static final String TAG = GameStartPage.class.getSimpleName();

	public static final String LEVEL = "level";

	/**
	 * Sent as psize, the most questions requested from the server for one round.
	 */
	private static final int MAX_QUESTION_COUNT = 100;

	/**
	 * Seconds in a round; startTimer loads it into mRecLen, which drops by one per tick.
	 */
	private static final int CODE_TIME_DELAY = 60;

	// 总时间
	private int mRecLen = 0;

	/**
	 * Static reference used as the Context for requests, toasts, Picasso and launched intents.
	 */
	public static GameStartPage instance;

	private RequestQueue mQueue;

	// 控件
	private Timer mTimer;

	private MyTimerTask mTask;

	private TextView homeTv, timeTv, nowTv, contentTv;

	private ImageView gameIv;

	private Button anw1Btn, anw2Btn, anw3Btn, anw4Btn, nextBtn;

	// 用户信息
	private ArrayList<RangeUserBean> users = new ArrayList<RangeUserBean>();

	// 题目信息
	private ArrayList<GameQuestionBean> gameList;

	// 选择结果
	private boolean canAnswer = true;

	// 关卡等级
	private int currentLel = 1;

	// 当前积分
	private int currentPoint = 0;

	// 当前是第几个问题
	private int currentNum = 0;

	// 正确答案
	private String answer = null;

	// 当前题目
	private GameQuestionBean gqb;

	// Handle
	private static final int TIMING = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_start);

		instance = this;

		// A missing extra defaults to level 1; initLevelBtn then clamps the value.
		currentLel = getIntent().getIntExtra(LEVEL, 1);

		mQueue = Volley.newRequestQueue(instance);

		homeTv = (TextView) findViewById(R.id.home_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		nowTv = (TextView) findViewById(R.id.game_now_tv);
		contentTv = (TextView) findViewById(R.id.game_content_tv);

		gameIv = (ImageView) findViewById(R.id.game_iv);

		anw1Btn = (Button) findViewById(R.id.anw1_btn);
		anw2Btn = (Button) findViewById(R.id.anw2_btn);
		anw3Btn = (Button) findViewById(R.id.anw3_btn);
		anw4Btn = (Button) findViewById(R.id.anw4_btn);

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setVisibility(View.GONE);

		// 添加监听
		homeTv.setOnClickListener(this);
		anw1Btn.setOnClickListener(this);
		anw2Btn.setOnClickListener(this);
		anw3Btn.setOnClickListener(this);
		anw4Btn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// 初始化
		initLevelBtn();

		// The list arrives asynchronously; no question is shown and the timer does not run until
		// the response handler has parsed it.
		getRandomQuesList(currentLel);
	}

	/**
	 * Levels outside 1 to 7 fall back to 1, e.g. an extra of 9 or 0 shows level 1, and this
	 * clamped value is the one sent as glevel.
	 */
	private void initLevelBtn() {
		if (currentLel > 7 || currentLel < 1)
			currentLel = 1;
		nowTv.setText(currentLel + "");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stops the countdown before leaving so no later tick can end the round again and open a
		// second score page.
		case R.id.home_tv:
			if (mTimer != null)
				mTimer.cancel();
			if (mTask != null)
				mTask.cancel();
			startActivity(GameScorePage.newIntent(instance, currentPoint));
			finish();
			break;
		// Each answer button passes its 1-based position, matched against the letters A to D in
		// setRightAnswerBtn.
		case R.id.anw1_btn:
			setRightAnswerBtn(1);
			break;
		case R.id.anw2_btn:
			setRightAnswerBtn(2);
			break;
		case R.id.anw3_btn:
			setRightAnswerBtn(3);
			break;
		case R.id.anw4_btn:
			setRightAnswerBtn(4);
			break;
		case R.id.next_btn:
			// Advances past the answered question; e.g. with 5 questions, leaving index 4 makes
			// currentNum 5, which exceeds size - 1 and ends the round.
			currentNum += 1;
			if (currentNum > gameList.size() - 1) {
				if (mTimer != null)
					mTimer.cancel();
				if (mTask != null)
					mTask.cancel();
				startActivity(GameScorePage.newIntent(instance, currentPoint));
				finish();
			} else {
				// Resets all four options to the unselected look, since setRightAnswerBtn left the
				// correct one highlighted.
				anw1Btn.setBackgroundResource(R.drawable.game_check);
				anw2Btn.setBackgroundResource(R.drawable.game_check);
				anw3Btn.setBackgroundResource(R.drawable.game_check);
				anw4Btn.setBackgroundResource(R.drawable.game_check);

				anw1Btn.setTextColor(getResources()
						.getColor(R.color.themeColor));
				anw2Btn.setTextColor(getResources()
						.getColor(R.color.themeColor));
				anw3Btn.setTextColor(getResources()
						.getColor(R.color.themeColor));
				anw4Btn.setTextColor(getResources()
						.getColor(R.color.themeColor));

				// Answering is re-enabled only once the new question is on screen, and the next
				// button stays hidden until an answer is given.
				iniQuestion(currentNum);
				canAnswer = true;
				nextBtn.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取随机题目
	 */
	public void getRandomQuesList(int level) {
		// Without network the round cannot load, so the page closes and no score page is opened.
		if (!CheckHasNet.isNetWorkOk(instance)) {
			WToast.showToast(instance, R.string.no_network);
			finish();
			return;
		}
		Utils.showProgressDialog(instance);
		Map<String, String> value = new HashMap<String, String>();
		value.put("uno", MyPreferencesManager.getUSER_BM(instance));
		// Parameters for the request URL built by EncryptUtils.getMd5Url: user number from
		// preferences, list size and level.
		value.put("psize", MAX_QUESTION_COUNT + "");
		value.put("glevel", level + "");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				EncryptUtils
						.getMd5Url(
								"http://api.gameserver.example/fake/app.do?cmd=getRandomQuesList",
								value),
				null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
						try {
							int rtn = 0;
							if (!response.isNull("rtn"))
								rtn = response.getInt("rtn");
							int ptotal = 0;
							if (!response.isNull("ptotal"))
								ptotal = response.getInt("ptotal");
							// Any msg from the server is toasted whatever the rtn value.
							if (!response.isNull("msg")) {
								String msg = response.getString("msg");
								WToast.showToast(instance, msg);
							}
							// Only rtn 0 with a non-empty list starts a round; any other rtn, or a
							// missing or empty list, toasts a failure and closes the page.
							if (rtn == 0) {
								if (!response.isNull("list")
										&& response.getJSONArray("list").length() > 0) {
									gameList = new ArrayList<GameQuestionBean>();
									JSONArray dataList = response
											.getJSONArray("list");
									int size = dataList.length();
									for (int i = 0; i < size; i++) {
										JSONObject questionObj = dataList
												.getJSONObject(i);
										GameQuestionBean gQb = new GameQuestionBean();
										// Each field is copied only when its key exists and is not
										// JSON null; absent keys leave the bean's setter uncalled.
										if (!questionObj.isNull("jf"))
											gQb.setJf(questionObj.getInt("jf"));

										if (!questionObj.isNull("option1Img"))
											gQb.setOption1Img(questionObj
													.getString("option1Img"));

										if (!questionObj.isNull("option2Img"))
											gQb.setOption2Img(questionObj
													.getString("option2Img"));

										if (!questionObj.isNull("option3Img"))
											gQb.setOption3Img(questionObj
													.getString("option3Img"));

										if (!questionObj.isNull("option4Img"))
											gQb.setOption4Img(questionObj
													.getString("option4Img"));

										if (!questionObj.isNull("answer"))
											gQb.setAnswer(questionObj
													.getString("answer"));

										if (!questionObj.isNull("id"))
											gQb.setId(questionObj
													.getString("id"));

										if (!questionObj.isNull("cate"))
											gQb.setCate(questionObj
													.getString("cate"));

										if (!questionObj.isNull("lx"))
											gQb.setLx(questionObj
													.getString("lx"));

										if (!questionObj.isNull("glevel"))
											gQb.setGlevel(questionObj
													.getInt("glevel"));

										if (!questionObj.isNull("gtitle"))
											gQb.setGtitle(questionObj
													.getString("gtitle"));

										if (!questionObj.isNull("gtitleImg"))
											gQb.setGtitleImg(questionObj
													.getString("gtitleImg"));

										if (!questionObj.isNull("option1"))
											gQb.setOption1(questionObj
													.getString("option1"));

										if (!questionObj.isNull("option2"))
											gQb.setOption2(questionObj
													.getString("option2"));

										if (!questionObj.isNull("option3"))
											gQb.setOption3(questionObj
													.getString("option3"));

										if (!questionObj.isNull("option4"))
											gQb.setOption4(questionObj
													.getString("option4"));

										gameList.add(gQb);
									}
									// The countdown starts only after at least one question is
									// parsed, and currentNum is still 0 here, so the first
									// question shows.
									startTimer();
									// 初始化问题
									iniQuestion(currentNum);
								} else {
									// 数据为空
									WToast.showToast(instance, "获取游戏失败，请稍候重试");
									finish();
								}
							} else {
								// 失败
								WToast.showToast(instance, "获取游戏失败，请稍候重试");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after both the success and failure branches and after a
						// JSONException is caught.
						Utils.closeProgressDialog();
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or server error is reported as missing network and ends the
						// page.
						Log.e("TAG", error.getMessage(), error);
						WToast.showToast(instance, R.string.no_network);
						Utils.closeProgressDialog();
						finish();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 初始化问题
	 */
	private void iniQuestion(int gk) {
		// 获取基本信息
		gqb = gameList.get(gk);
		// Letter of the correct option, compared with A to D when an answer is chosen.
		answer = gqb.getAnswer();
		// 内容
		contentTv.setText(gqb.getGtitle());
		// The image shows only for a non-empty path, which is appended to the server host; while
		// loading or on error car_server_img is displayed.
		if (gqb.getGtitleImg() != null && !"".equals(gqb.getGtitleImg())) {
			gameIv.setVisibility(View.VISIBLE);
			Picasso.with(instance)
					.load("http://api.gameserver.example" + gqb.getGtitleImg())
					.placeholder(R.drawable.car_server_img)
					.error(R.drawable.car_server_img).into(gameIv);
		} else {
			gameIv.setVisibility(View.GONE);
		}
		// 答案
		anw1Btn.setText(gqb.getOption1());
		anw2Btn.setText(gqb.getOption2());
		anw3Btn.setText(gqb.getOption3());
		anw4Btn.setText(gqb.getOption4());
	}

	/**
	 * Taps after the first answer to a question are ignored. The correct option is highlighted
	 * whether or not the tap matched, and points are added only on a match, e.g. answer "C" with
	 * jf 10 and a tap on button 3 adds 10, a tap on button 1 adds nothing.
	 */
	private void setRightAnswerBtn(int select) {
		if (!canAnswer)
			return;
		if ("A".equals(answer)) {
			if (select == 1)
				currentPoint += gqb.getJf();
			anw1Btn.setBackgroundResource(R.drawable.game_check_on);
			anw1Btn.setTextColor(Color.WHITE);
		} else if ("B".equals(answer)) {
			if (select == 2)
				currentPoint += gqb.getJf();
			anw2Btn.setBackgroundResource(R.drawable.game_check_on);
			anw2Btn.setTextColor(Color.WHITE);
		} else if ("C".equals(answer)) {
			if (select == 3)
				currentPoint += gqb.getJf();
			anw3Btn.setBackgroundResource(R.drawable.game_check_on);
			anw3Btn.setTextColor(Color.WHITE);
		} else if ("D".equals(answer)) {
			if (select == 4)
				currentPoint += gqb.getJf();
			anw4Btn.setBackgroundResource(R.drawable.game_check_on);
			anw4Btn.setTextColor(Color.WHITE);
		}
		// If answer matches none of A to D nothing is highlighted, yet the question still locks
		// and next appears.
		canAnswer = false;
		nextBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * The back key is ignored during a round, so it ends only through home, the last question or
	 * the countdown.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * 开始计时
	 */
	private void startTimer() {
		// Each call resets the countdown to the full 60 seconds.
		mRecLen = CODE_TIME_DELAY;
		// Daemon timer thread, so it does not keep the process alive by itself.
		mTimer = new Timer(true);
		if (mTask != null) {
			mTask.cancel();
		}
		mTask = new MyTimerTask();
		// The first tick fires at once and then every second; since that tick already decrements,
		// the display runs from 59 down to 0.
		mTimer.schedule(mTask, 0L, 1000L);
	}

	/**
	 * 定时器Task
	 * 
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask.run executes on the timer thread; posting to handler, which is bound to
			// the main looper, moves the tick to where views may be touched.
			handler.post(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(TIMING);
				}
			});
		}
	}

	/**
	 * 定时器Handle
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMING:
				// From 60, the 60th tick shows 0 and the 61st tick ends the round with the points
				// gathered so far.
				if (mRecLen > 0) {
					mRecLen--;
					timeTv.setText(mRecLen + "");
				} else {
					mTimer.cancel();
					mTask.cancel();
					finish();
					startActivity(GameScorePage.newIntent(instance, currentPoint));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the timer when the page is destroyed mid-round, so no tick keeps running for a
		// finished activity.
		if (mTimer != null)
			mTimer.cancel();
		if (mTask != null)
			mTask.cancel();
		// Stops the Volley queue's dispatchers together with the page.
		mQueue.stop();
		super.onDestroy();
	}

	/**
	 * Builds the launch intent carrying the level under LEVEL, read back in onCreate.
	 */
	public static Intent newIntent(Context c, int level) {
		Intent in = new Intent(c, GameStartPage.class);
		in.putExtra(LEVEL, level);
		return in;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
	}

}
