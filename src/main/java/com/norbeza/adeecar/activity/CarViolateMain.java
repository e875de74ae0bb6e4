/*
 * Collects the input for a violation query and starts it. On start, the list of supported cities
 * is loaded into tabList. Picking a city through CityList runs ischaxun, which copies that city's
 * rules into the get* fields. Those rules decide whether the engine and frame rows show and how
 * many trailing digits they ask for. On query, the code first calls a server command with the user
 * number, and only when that returns rtn 0 does it open CarViolateList with the city code and the
 * typed values. Values saved by an earlier successful query prefill the form.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.CarViolateCityList;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarViolateMain extends BasePortaritActivity {

	private Button chaxunBtn;
	private Button backBtn;

	private LinearLayout cityBtn;
	private LinearLayout chaxun_bg_layout;
	private LinearLayout fadongji_layout; // 发动机号
	private LinearLayout chejia_layout; // 车架号

	private TextView city_text;
	private EditText chepai_edit;
	private EditText fadongji_edit;
	private EditText chejia_edit;
	/**
	 * onActivityResult acts only when REQUEST_CODE comes back paired with this result code.
	 */
	final int RESULT_CODE = 101;
	final int REQUEST_CODE = 1;
	private ApiHelper helper = new ApiHelper();
	/**
	 * Empty until the city request succeeds. ischaxun and getcityname search it from the start.
	 */
	private ArrayList<CarViolateCityList> tabList = new ArrayList<CarViolateCityList>();

	/**
	 * Rules of the selected city, left as "" until ischaxun or getcityname sets them. The engine
	 * and classa flags are compared against "0" and "1".
	 */
	private String getcity_code = "";
	private String getcity_name = "";
	private String getabbr = "";
	private String getengine = "";
	private String getengineno = "";
	private String getclassa = "";
	private String getclassno = "";
	/**
	 * Field initializers read the last query values that CarViolateList saved after a successful
	 * query.
	 */
	String getWZ_CITY = MyPreferencesManager
			.getWZ_CITY(CarViolateMain.this);
	String getWZ_CHEPAI = MyPreferencesManager
			.getWZ_CHEPAI(CarViolateMain.this);
	String getWZ_FDJ = MyPreferencesManager.getWZ_FDJ(CarViolateMain.this);
	String getWZ_CJH = MyPreferencesManager.getWZ_CJH(CarViolateMain.this);

	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_violate_main);
		initView();
		initListener();
	}

	// 关闭进度框
	protected static void refreshViews() {
		Utility.closeProgressDialog();
	}

	@Override
	protected void initView() {
		setTitle("爱车信息");
		backBtn = (Button) findViewById(R.id.left_btn);
		cityBtn = (LinearLayout) findViewById(R.id.city_btn);

		chaxun_bg_layout = (LinearLayout) findViewById(R.id.chaxun_bg_layout);
		fadongji_layout = (LinearLayout) findViewById(R.id.fadongji_layout);
		chejia_layout = (LinearLayout) findViewById(R.id.chejia_layout);

		city_text = (TextView) findViewById(R.id.city_text);
		chepai_edit = (EditText) findViewById(R.id.chepai_edit);
		fadongji_edit = (EditText) findViewById(R.id.fadongji_edit);
		chejia_edit = (EditText) findViewById(R.id.chejia_edit);
		chaxunBtn = (Button) findViewById(R.id.chaxunBtn);
		// The fetch starts here so its progress dialog covers loading. City selection needs
		// tabList to be filled first.
		getViolateCityList();

	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		cityBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarViolateMain.this, CityList.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		chaxunBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: city chosen, then the engine number if the city's engine
				// flag is "1", then the frame number if classa is "1". When the city came from
				// preferences rather than a pick, getengine and getclassa remain "", so both field
				// checks pass.
				if (city_text.getText().toString().equals("选择城市")) {
					Utility.showToast(CarViolateMain.this, "请选择城市");
				} else if (getengine.equals("1")
						&& fadongji_edit.getText().toString().equals("")) {
					Utility.showToast(CarViolateMain.this, "发动机号内容不能为空");
				} else if (getclassa.equals("1")
						&& chejia_edit.getText().toString().equals("")) {
					Utility.showToast(CarViolateMain.this, "车架号内容不能为空");
				} else {

					Utility.showProgressDialog(CarViolateMain.this, "正在提交查询信息");
					// The user number goes to a server command; rtn 0 lets the query proceed, and
					// any other value shows the server's msg.
					String uno = MyPreferencesManager.getUSER_BM(CarViolateMain.this);
					String url = "http://api.carservice.example/fake/app.do?cmd=userWzMinus&uno=" + uno;
					
					helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

						@Override
						public void onReceive(int resultCode, String result) {
							if (resultCode == 2) {
								Utility.showToast(CarViolateMain.this, "获取数据失败");
								Utility.closeProgressDialog();
							} else {
								try {
									JSONObject json = new JSONObject(result);
									int respCode = -1;
									String msg = "";
									if (!json.isNull("rtn")) {
										respCode = json.getInt("rtn");
									}
									if (!json.isNull("msg")) {
										msg = json.getString("msg");
									}
									if (respCode == 0) {
										refreshViews();
										Intent intent = new Intent(CarViolateMain.this, CarViolateList.class);
										// The city code, not its display name, is passed on as
										// "city".
										intent.putExtra("city", getcity_code);
										intent.putExtra("hphm", chepai_edit.getText().toString());
										intent.putExtra("engineno", fadongji_edit.getText()
												.toString());
										intent.putExtra("classno", chejia_edit.getText().toString());
										startActivity(intent);
									} else {
										Utility.closeProgressDialog();
										Utility.showToast(CarViolateMain.this, msg);
									}

								} catch (Exception e) {
									e.printStackTrace();
									Utility.showToast(CarViolateMain.this, "查询错误");
									Utility.closeProgressDialog();
								
								}
							}
						}
					});
					
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned intent is read only when both codes match.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			String result = data.getStringExtra("city");
			city = result;
			// ischaxun sets the get* fields as a side effect, so the visibility and hint code
			// below uses the picked city's rules.
			if (ischaxun(city)) {// 判断是否可以查询
				if (getengine.equals("0")) { // 发动机号码
					fadongji_layout.setVisibility(View.GONE);
				} else {
					fadongji_layout.setVisibility(View.VISIBLE);
					fadongji_edit
							.setHint(getengineno.equals("0") ? "输入全部发动机号"
									: "输入发动机号后" + getengineno + "位");
				}
				if (getclassa.equals("0")) {// 车架号
					chejia_layout.setVisibility(View.GONE);
				} else {
					chejia_layout.setVisibility(View.VISIBLE);
					chejia_edit.setHint(getclassno.equals("0") ? "输入全部车架号"
							: "输入车架号后" + getclassno + "位");
				}
				city_text.setText(result);
				// The plate field is prefilled with the city's abbreviation, which serves as the
				// plate prefix.
				chepai_edit.setText(getabbr);
				Utility.showToast(CarViolateMain.this, "当前城市可以查询");
			} else {
				Utility.showToast(CarViolateMain.this, "当前城市尚未开通查询");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 违章查询支持城市
	protected void getViolateCityList() {
		Utility.showProgressDialog(this, "正在获取可查询城市");
		String url = "http://v.juhe.cn/wz/citys?key=YOUR_JUHE_API_KEY";
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				if (resultCode == 2) {
					Utility.showToast(CarViolateMain.this, "获取数据失败");
					refreshViews();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int respCode = -1;
						// error_code 0 means success. A missing code leaves -1, which skips both
						// the list fill and the prefill.
						if (!json.isNull("error_code")) {
							respCode = json.getInt("error_code");
						}
						if (respCode == 0) {
							CarViolateCityList tagBean;
							JSONObject jsonresult = json.getJSONObject("result");
							JSONArray dataArray;
							// Each top-level key of "result" holds its own "citys" array, and all
							// of these are flattened into one tabList.
							for (Iterator<String> iterator = jsonresult.keys(); iterator
									.hasNext();) {
								String key = iterator.next();

								dataArray = jsonresult.getJSONObject(key).getJSONArray(
										"citys");
								for (int i = 0; i < dataArray.length(); i++) {
									tagBean = new CarViolateCityList();

									JSONObject j = dataArray.getJSONObject(i);
									tagBean.setCity_code(j
											.getString("city_code"));
									tagBean.setCity_name(j
											.getString("city_name"));
									tagBean.setCity_code(j
											.getString("city_code"));
									tagBean.setAbbr(j.getString("abbr"));
									tagBean.setEengine(j.getString("engine"));
									tagBean.setEengineno(j
											.getString("engineno"));
									tagBean.setClassa(j.getString("classa"));
									tagBean.setClassno(j.getString("classno"));
									tabList.add(tagBean);
								}
							}
							// With no saved city, the placeholder is shown, and the query button
							// compares against that same text to detect that no city was chosen.
							if (getWZ_CITY == null || "".equals(getWZ_CITY)) {
								city_text.setText("选择城市");
							} else {
								// The saved value is a city code. getcityname maps it to a name
								// and returns "" when no city in tabList has that code.
								city_text.setText(getcityname(getWZ_CITY));
								chepai_edit.setText(getWZ_CHEPAI);
								fadongji_edit.setText(getWZ_FDJ);
								chejia_edit.setText(getWZ_CJH);
								// Rows whose saved value is empty are hidden.
								if (fadongji_edit.getText().toString()
										.equals("")) {
									fadongji_layout.setVisibility(View.GONE);
								}
								if (chejia_edit.getText().toString().equals("")) {
									chejia_layout.setVisibility(View.GONE);
								}
							}
						}
						// Closes the dialog whether or not error_code was 0.
						refreshViews();
					} catch (Exception e) {
						Utility.showToast(CarViolateMain.this, "城市获取失败");
						refreshViews();
					}
				}
			}
		});
	}

	/**
	 * A linear match on display name, where the first hit wins and copies that city's code,
	 * abbreviation and rules. getcity_name is overwritten on every step, so after a miss it holds
	 * the last city's name.
	 */
	private boolean ischaxun(String city) {
		boolean found = false;
		for (int i = 0; i < tabList.size(); i++) {
			getcity_name = tabList.get(i).getCity_name();
			if (city.equals(getcity_name)) {
				getcity_code = tabList.get(i).getCity_code();
				getabbr = tabList.get(i).getAbbr();
				getengine = tabList.get(i).getEengine();
				getengineno = tabList.get(i).getEengineno();
				getclassa = tabList.get(i).getClassa();
				getclassno = tabList.get(i).getClassno();
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * A lookup by code that sets only getcity_code and getcity_name. The engine and frame rules
	 * are left untouched.
	 */
	private String getcityname(String city_code) {
		for (int i = 0; i < tabList.size(); i++) {
			if (city_code.equals(tabList.get(i).getCity_code())) {
				getcity_code = tabList.get(i).getCity_code();
				this.getcity_name = tabList.get(i).getCity_name();
				return getcity_name;
			}
		}
		return "";
	}

}
