/*
 * Shows the score handed over in the SCORE extra, lets the user share it as plain text or open the
 * ranking page, and reports the score to the game server before closing. Both the back key and the
 * title bar route through commitPoint, which is where this page finishes itself. It closes right
 * away when there is no network or the score is not positive, and otherwise after the request
 * returns or fails. The static instance serves as the Context for views, preferences and the
 * Volley queue.
 */
package com.norbeza.adeecar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.CheckHasNet;
import com.norbeza.adeecar.utils.EncryptUtils;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.handmark.pulltorefresh.library.internal.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameScorePage extends BasePortaritActivity implements
		OnClickListener {
	public static final String TAG = GameScorePage.class.getSimpleName();

	/**
	 * Extra key read in onCreate and written by newIntent, so both must use this same constant.
	 */
	public static final String SCORE = "score";

	public static GameScorePage instance;

	private RequestQueue mQueue;

	// 控件
	private View parentView;

	private Button shareBtn;
	private Button rangeBtn;
	private Button pointBtn;

	private TextView titleTv, scoreTv;

	// 成绩
	private int score = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_game_round_point, null);
		setContentView(parentView);

		// A missing extra yields 0, which later makes commitPoint close the page without
		// contacting the server.
		score = getIntent().getIntExtra(SCORE, 0);

		// Set before the queue is created because the queue and every later call take instance as
		// their Context.
		instance = this;

		mQueue = Volley.newRequestQueue(instance);

		titleTv = (TextView) findViewById(R.id.titlebar_back_tv);
		scoreTv = (TextView) findViewById(R.id.round_score_tv);
		rangeBtn = (Button) findViewById(R.id.range_btn);
		shareBtn = (Button) findViewById(R.id.share_btn);

		// Builds an ACTION_SEND text holding the user's nickname and the score, and lets the user
		// pick the target app from a chooser titled with this activity's title.
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						MyPreferencesManager.getUserNc(instance)
								+ "在智能移车文明车手游戏中获得了"
								+ score
								+ "分，智能移车方便你我他 http://www.carapp.example/");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent,
						getTitle()));
			}
		});

		// Concatenating with an empty string turns the int into its decimal text, e.g. 120 becomes
		// "120".
		scoreTv.setText(score + "");

		// 设置监听
		titleTv.setOnClickListener(this);
		rangeBtn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_tv:
			commitPoint();
			break;
		case R.id.range_btn:
			startActivity(new Intent(instance, GameRangPage.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the default back behaviour so the score is submitted before leaving; the page
	 * closes inside commitPoint.
	 */
	@Override
	public void onBackPressed() {
		commitPoint();
	}

	/**
	 * 提交积分
	 */
	public void commitPoint() {
		// Without network the page closes at once and the score is not sent.
		if (!CheckHasNet.isNetWorkOk(instance)) {
			if (pointBtn != null) {
				pointBtn.setText("网络连接异常,请检查网络");
			}
			finish();
			return;
		}
		// A zero or negative score is not submitted; e.g. a round ending with 0 points just closes
		// the page.
		if (score <= 0) {
			finish();
			return;
		}
		// The progress dialog stays up until one of the two Volley callbacks closes it.
		Utils.showProgressDialog(instance);
		Map<String, String> value = new HashMap<String, String>();
		value.put("uno", MyPreferencesManager.getUSER_BM(instance));
		value.put("jf", score + "");
		// The URL is built by EncryptUtils.getMd5Url from the endpoint and the uno/jf map; with a
		// null JSON body Volley sends the request as a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				EncryptUtils
						.getMd5Url(
								"http://api.gameserver.example/fake/app.do?cmd=plusUserjf",
								value),
				null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						Log.d("TAG", response.toString());
						try {
							int rtn = 0;
							if (!response.isNull("rtn"))
								rtn = response.getInt("rtn");
							if (!response.isNull("msg")) {
								response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The page closes whatever the response holds, including after a
						// JSONException caught above.
						finish();
						Utils.closeProgressDialog();
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						finish();
						Utils.closeProgressDialog();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers together with the page.
		mQueue.stop();
		// Clears the static reference only if it still points at this page, so a newer page that
		// already replaced it keeps its reference.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Builds the launch intent carrying the score under SCORE; GameStartPage passes the points
	 * gained in a round.
	 */
	public static Intent newIntent(Context c, int score) {
		Intent in = new Intent(c, GameScorePage.class);
		in.putExtra(SCORE, score);
		return in;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		super.onActivityResult(requestCode, resultCode, in);
	}

}
