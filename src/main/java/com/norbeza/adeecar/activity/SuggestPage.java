/*
 * Feedback form where the user types a suggestion and an optional contact. Commit sends both,
 * URL-encoded, with the stored user number to the API URL built for 11, then toasts the server's
 * msg. A text watcher cuts input whose weighted length, from chineseLength, goes over MAX_COUNT.
 * The commit button is disabled on each press and turned back on for empty input, no network,
 * every response path and onResume, so only one submission is in flight at a time.
 */
package com.norbeza.adeecar.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.CheckHasNet;
import com.norbeza.adeecar.utils.Debug;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestPage extends BasePortaritActivity {
	private TextView titleTV;
	private Button backBtn;
	private Button commitBtn;
	/**
	 * Holds this activity so the anonymous listeners can pass it as a Context.
	 */
	private SuggestPage  instance;
	private EditText suggestionEt;
	private EditText contactEt;
	private String rtnMsg;
	private String uid;
	
	private ApiHelper helper;
	private final String TAG = SuggestPage.class.getSimpleName();
	/**
	 * The limit is counted in chineseLength units, so 200 allows 200 ASCII characters or 100
	 * characters from the double-weight range.
	 */
	private static final int MAX_COUNT = 200;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_page);
		ExampleApplication.getInstance().addActivity(this);

		helper = new ApiHelper();
		instance = this;
		findView();
	}
	private void findView(){
		titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(R.string.suggest_titile);
		backBtn = (Button) findViewById(R.id.left_btn);
		backBtn.setVisibility(View.VISIBLE);
		commitBtn = (Button) findViewById(R.id.suggestion_commit_btn);
		suggestionEt = (EditText) findViewById(R.id.suggestion_et);
		contactEt = (EditText) findViewById(R.id.contact_et);
		suggestionEt.addTextChangedListener(mTextWatcher);
		suggestionEt.setSelection(suggestionEt.length());
		setLeftCount();
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String suggestion=suggestionEt.getText().toString();
				commitBtn.setEnabled(false);
				// Trimming first means text made only of whitespace counts as empty.
				if("".equals(suggestion.trim())||suggestion.trim()==null){
					Toast.makeText(instance, "内容不能为空", Toast.LENGTH_SHORT).show();
					commitBtn.setEnabled(true);
				}else{
					if(CheckHasNet.isNetWorkOk(instance)){
						SendSuggestionAnsycTask(suggestion);	
					}else{
						Utility.creadToast(null, "无网络，请检查设备网络状况", instance);
						commitBtn.setEnabled(true);
					}
				}
			}
		});	
	}
	
	@Override
	protected void onResume() {
		// Turns commit back on each time the screen resumes, so the button is usable again on
		// return.
		commitBtn.setEnabled(true);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Closes any progress dialog still open from a pending submission before the activity is
		// destroyed.
		Utility.closeProgressDialog();
		super.onDestroy();
	}
	
	/**
	 * Only a success clears the suggestion box; both cases show str and turn commit back on.
	 */
	private void setView(boolean flag, String str) {
		if (flag) {
			suggestionEt.setText("");
			Toast.makeText(instance, str, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(instance, str, Toast.LENGTH_SHORT).show();
		}
		commitBtn.setEnabled(true);
	}
	public static int chineseLength(String value) {  
		int valueLength = 0;  
		String chinese = "[\u0391-\uFFE5]";  
          /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */  
		for (int i = 0; i < value.length(); i++) {  
			/* 获取一个字符*/  
			String temp = value.substring(i, i + 1);
              /* 判断是否为中文字符*/  
			if (temp.matches(chinese)) {  
    			/* 中文字符长度为2*/  
			    valueLength += 2;  
			}else{  
                  /* 其他字符长度为1*/  
				valueLength += 1; 
			}  
		}
		return valueLength;  
	}  
	
	/**
	 * Counts ASCII codes 1 to 126 as half a unit and every other char as one, then rounds half up,
	 * so "abc" gives 1.5 and returns 2. It feeds only the debug count, which is on a different
	 * scale from the limit in chineseLength.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	private TextWatcher mTextWatcher=new TextWatcher(){
		
		private int editStart;
		private int editEnd;

		@Override
		public void afterTextChanged(Editable s) {
		editStart = suggestionEt.getSelectionStart();
		editEnd = suggestionEt.getSelectionEnd();
		// The watcher removes itself before it edits the text, so delete and setText do not call
		// afterTextChanged again.
		suggestionEt.removeTextChangedListener(mTextWatcher);
		
		//限制长度
		while (chineseLength(s.toString()) > MAX_COUNT) { 
			Utility.creadToast(null, "亲，意见内容不能超过200字符哦", instance);
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		suggestionEt.setText(s);
		// Puts the cursor back where the trimming left it, since setText would otherwise move it.
		suggestionEt.setSelection(editStart);
		suggestionEt.addTextChangedListener(mTextWatcher);
		setLeftCount();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

 
	private void setLeftCount() {
		Debug.d(TAG, String.valueOf((MAX_COUNT - getInputCount())));
	}
	
	private long getInputCount() {
		return calculateLength(suggestionEt.getText().toString());
	}
	/**
	 * Shows the progress dialog first; every branch of the callback closes it again. If UTF-8
	 * encoding throws, the raw text is sent. The URL is built only when a non-empty user number is
	 * stored.
	 */
	private void SendSuggestionAnsycTask(String questionStr) {
		Utility.showProgressDialog(instance, "正在努力加载...");
		String bulidUrl = null;
		String contact = contactEt.getText().toString();
		try {
			questionStr = URLEncoder.encode(questionStr, "UTF-8");
			contact = URLEncoder.encode(contact, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		uid =MyPreferencesManager.getUno(instance);
		if(null != uid && !"".equals(uid)) {
			//构建Api接口URL地址
			bulidUrl = URLProcessor.buildApiURL(11) + "&uno="+uid+"&feedback_lxfs="+contact+"&feedback_nr="+questionStr;
		}
		helper.getJSONData(bulidUrl, new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				// Result code 2 is handled as a failed request; any other code has its body parsed
				// as JSON.
				if (resultCode == 2) {
					Utility.closeProgressDialog();
					Utility.showToast(SuggestPage.this, "获取数据失败");
					commitBtn.setEnabled(true);
				} else {
					try {
						JSONObject jo = new JSONObject(result);
						// A missing rtn leaves -1, which counts as failure; only 0 is treated as
						// success.
						int returnCode = -1;
						String msg = null;
						if (!jo.isNull("rtn")) {
							returnCode = jo.getInt("rtn");
						}
						if (!jo.isNull("msg")) {
							msg = jo.getString("msg");
						}
						if (returnCode == 0) {
							setView(true, msg);
						} else {
							setView(false, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						setView(false, "获取数据失败");
					}
					Utility.closeProgressDialog();
				}
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
}
