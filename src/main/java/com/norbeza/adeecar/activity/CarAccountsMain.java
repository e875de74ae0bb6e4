/*
 * Shows the car expense ledger's home screen. On create it fetches the list of ledger types from
 * the API, stores it in the application-wide object map under "accountstypelist", and then fetches
 * the user's ledger totals; the totals are fetched again on every onResume. The totals are parsed
 * into allfy, byfy and the CarAccountsMainList items in list, and leixingfuzhi copies them into
 * the text views. Each summary panel and both buttons open CarAccountsAdd or CarAccountsList,
 * passing the chosen category name as the "accounts_lx" extra, plus a date range for the current
 * month.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.CarAccountsMainList;
import com.norbeza.adeecar.model.CarAccountsType;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱车记账本界面
 */
public class CarAccountsMain extends BasePortaritActivity {
	private TextView title_tv;// 头部
	private Button backBtn;// 返回主界面框架的button
	private TextView monthly_text;// 本月累计消费
	private TextView history_text;// 历史消费累计
	private TextView refuel_text;// 加油
	private TextView maintenance_text;// 维修保养
	private TextView beauty_text;// 洗车美容
	private TextView inspection_text;// 保险年检
	private Button zengjia;// 增加
	private Button chaxun;// 查询
	private LinearLayout monthly_consumption;// 本月累计消费
	private LinearLayout history_consumption;// 历史消费累计点击事件
	private LinearLayout refuel;//加油
	private LinearLayout maintenance;// 维修保养
	private LinearLayout car_beauty;// 洗车美容
	private LinearLayout inspection;// 保险年检
	/**
	 * Filled by carAccountsType from the "zblxlist" array and shared with other screens through
	 * ExampleApplication; entries are appended and not removed in this class.
	 */
	private List<CarAccountsType> accountstypelist = new ArrayList<CarAccountsType>();//车辆账本种类list
	/**
	 * Per-type totals from the "sumlist" array; each caraccounts response appends its items, and
	 * leixingfuzhi walks the whole list, so a later item with the same type name overwrites the
	 * text set by an earlier one.
	 */
	private List<CarAccountsMainList> list = new ArrayList<CarAccountsMainList>();//车辆账本
	/**
	 * Both totals are kept as the server's strings and shown unchanged; each stays null if the
	 * response lacks its key.
	 */
	private String allfy;//历史总金额
	private String byfy;//本月金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_accounts_main);
		initView();
		initListener();
		// Only the type request starts here, and its success handler calls caraccounts. Totals are
		// also requested from onResume, which runs after onCreate, so on first open caraccounts
		// can run twice.
		carAccountsType();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the totals each time the screen comes back to the front, such as after
		// returning from CarAccountsAdd.
		caraccounts();
	}
	@Override
	public void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("行车账本");
		backBtn = (Button) findViewById(R.id.left_btn);
		monthly_text = (TextView) findViewById(R.id.monthly_text);
		history_text = (TextView) findViewById(R.id.history_text);
		refuel_text = (TextView) findViewById(R.id.refuel_text);
		maintenance_text = (TextView) findViewById(R.id.maintenance_text);
		beauty_text = (TextView) findViewById(R.id.beauty_text);
		inspection_text = (TextView) findViewById(R.id.inspection_text);
		zengjia = (Button) findViewById(R.id.zengjia);
		chaxun = (Button) findViewById(R.id.chaxun);
		monthly_consumption = (LinearLayout) findViewById(R.id.monthly_consumption);//本月累计消费
		history_consumption = (LinearLayout) findViewById(R.id.history_consumption);//历史累计消费
		refuel = (LinearLayout) findViewById(R.id.refuel);//加油
		maintenance = (LinearLayout) findViewById(R.id.maintenance);//维修保养
		car_beauty = (LinearLayout) findViewById(R.id.car_beauty);//洗车美容
		inspection = (LinearLayout) findViewById(R.id.inspection);//保险年检
		
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarAccountsMain.this.finish();
			}
		});
		zengjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarAccountsMain.this,CarAccountsAdd.class);
				startActivity(intent);
			}
		});
		chaxun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarAccountsMain.this, CarAccountsList.class);
				// The query button opens the same all-time list as the history panel, with no date
				// range.
				intent.putExtra("accounts_lx", "历史累计消费");
				startActivity(intent);
			}
		});
		//本月累计消费
		monthly_consumption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Builds the current month's range as yyyy-MM-dd strings: the start is today with
				// the day set to 1, and the end is today with the day set to the month's actual
				// maximum. In a 30-day month the range runs from day 01 to day 30, and in a
				// leap-year February it ends on day 29.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// 第一天
				Calendar firstday = Calendar.getInstance();
				// Adding zero months leaves the calendar on the current month.
				firstday.add(Calendar.MONTH, 0);
				firstday.set(Calendar.DAY_OF_MONTH, 1);
				String zstime = format.format(firstday.getTime());
				// 最后一天
				Calendar lastday = Calendar.getInstance();
				lastday.set(Calendar.DAY_OF_MONTH,
						lastday.getActualMaximum(Calendar.DAY_OF_MONTH));
				String zetime = format.format(lastday.getTime());
				Intent intent = new Intent(CarAccountsMain.this, CarAccountsList.class);
				intent.putExtra("accounts_lx", "本月累计消费");
				intent.putExtra("zstime", zstime);
				intent.putExtra("zetime", zetime);
				startActivity(intent);
			}
		});
		//历史累计消费
		history_consumption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarAccountsMain.this, CarAccountsList.class);
				intent.putExtra("accounts_lx", "历史累计消费");
				startActivity(intent);
			}
		});
		//加油
		refuel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarAccountsMain.this, CarAccountsList.class);
				intent.putExtra("accounts_lx", "加油");
				startActivity(intent);
			}
		});
		//维修保养
		maintenance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarAccountsMain.this, CarAccountsList.class);
				intent.putExtra("accounts_lx", "维修保养");
				startActivity(intent);
			}
		});
		//洗车美容
		car_beauty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarAccountsMain.this, CarAccountsList.class);
				intent.putExtra("accounts_lx", "洗车美容");
				startActivity(intent);
			}
		});
		//保险年检
		inspection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarAccountsMain.this, CarAccountsList.class);
				intent.putExtra("accounts_lx", "保险年检");
				startActivity(intent);
			}
		});
	}
	//获取车辆账本
	public void caraccounts() {
		// The progress dialog opened here is closed on every path of the callback: a failure code,
		// a non-zero rtn, a JSON error and success.
		Utility.showProgressDialog(this, "获取账本信息");
		ApiHelper helper = new ApiHelper();
		String uno = MyPreferencesManager.getUSER_BM(this);
		String url = URLProcessor
				.buildApiURL(18);
		// uno is the user code read from preferences, appended to the request as a query
		// parameter.
		url += "&uno=" + uno;
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				// resultCode 2 is treated as a request failure; any other code means result holds
				// a body to parse.
				if (resultCode == 2) { // 请求失败
					Utility.showToast(CarAccountsMain.this, "获取数据失败");
					Utility.closeProgressDialog();
				} else {
					// 解析远端数据
					try {
						JSONObject json = new JSONObject(result);
						// 响应代码，0 代表请求成功
						int respCode = -1;
						// If "rtn" is absent or null, respCode stays -1 and the response is
						// treated as a failure.
						if (!json.isNull("rtn")) {
							respCode = json.getInt("rtn");
						}
						if(respCode == 0){
							if(!json.isNull("allfy")){
								allfy= json.getString("allfy");
							}
							if(!json.isNull("byfy")){
								byfy = json.getString("byfy");
							}
							// A missing "sumlist" is not an error: the two grand totals are still
							// shown and the per-type texts keep their previous values.
							if (!json.isNull("sumlist")) {
								// 主要数据
								JSONArray dataArray = json.getJSONArray("sumlist");
								int size = dataArray.length();
								for (int i = 0; i < size; i++) {
									CarAccountsMainList bean = new CarAccountsMainList();
									JSONObject itemJson = dataArray.getJSONObject(i);
									// Each field is set only when it is present and non-null, so
									// absent fields keep the bean's default.
									if (!itemJson.isNull("allsum")) {
										bean.setAllsum(itemJson.getString("allsum"));
									}
									if (!itemJson.isNull("bysum")) {
										bean.setBysum(itemJson.getString("bysum"));
									}
									if (!itemJson.isNull("lxname")) {
										bean.setLxname(itemJson.getString("lxname"));
										
									}
									list.add(bean);
								}	
							}
							leixingfuzhi();
							Utility.closeProgressDialog();
						}else{
							Utility.closeProgressDialog();
							Utility.showToast(CarAccountsMain.this, "获取数据失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.closeProgressDialog();
						Utility.showToast(CarAccountsMain.this, "获取数据失败");
					}
				}
			}
		});
	   }
	//获取账本类型
	private void carAccountsType() {
		Utility.showProgressDialog(this, "获取账本类型");
		ApiHelper helper = new ApiHelper();
		String url = URLProcessor
				.buildApiURL(19);
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				if (resultCode == 2) { // 请求失败
					Utility.showToast(CarAccountsMain.this, "获取数据失败");
					Utility.closeProgressDialog();
				} else {
					// 解析远端数据
					try {
						JSONObject json = new JSONObject(result);
						// 响应代码，0 代表请求成功
						int respCode = -1;
						if (!json.isNull("rtn")) {
							respCode = json.getInt("rtn");
						}
						String msg = null;
						if (!json.isNull("msg")) {
							msg = json.getString("msg");
						}
						// Unlike caraccounts, a non-zero rtn here shows the server's "msg" text,
						// which is null if that key is missing.
						if(respCode == 0){
							// 主要数据
							JSONArray dataArray = json.getJSONArray("zblxlist");
							int size = dataArray.length();
							for (int i = 0; i < size; i++) {
								CarAccountsType bean = new CarAccountsType();
								JSONObject itemJson = dataArray.getJSONObject(i);
								if (!itemJson.isNull("id")) {
									bean.setId(itemJson.getString("id"));
								}
								if (!itemJson.isNull("lx_name")) {
									bean.setLx_name(itemJson.getString("lx_name"));
								}
								if (!itemJson.isNull("px")) {
									bean.setPx(itemJson.getString("px"));
								} 
								accountstypelist.add(bean);
							}
							// 存list
							if (accountstypelist != null&& accountstypelist.size() != 0) {
								ExampleApplication app = ExampleApplication.getInstance();
								app.setObjmap("accountstypelist", accountstypelist);
							}
							// Totals are requested from here only after the types have loaded; if
							// the type request fails, only onResume requests the totals.
							caraccounts();
							Utility.closeProgressDialog();
						} else {
							Utility.showToast(CarAccountsMain.this, msg);
							Utility.closeProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.closeProgressDialog();
						Utility.showToast(CarAccountsMain.this, "获取数据失败");
					}
				}
			}
		});
	}
	public void leixingfuzhi(){
		// Sets the two grand totals, then matches each item's lxname against the four fixed
		// category names and shows that item's monthly sum (bysum) in its category's text. allsum
		// is not displayed, and names that match no category are ignored.
		history_text.setText(allfy);
		monthly_text.setText(byfy);
		for(int i=0;i<list.size();i++){
			if(list.get(i).getLxname().equals("加油")){
				refuel_text.setText(list.get(i).getBysum());
			}else if(list.get(i).getLxname().equals("维修保养")){
				maintenance_text.setText(list.get(i).getBysum());
			}else if(list.get(i).getLxname().equals("洗车美容")){
				beauty_text.setText(list.get(i).getBysum());
			}else if(list.get(i).getLxname().equals("保险年检")){
				inspection_text.setText(list.get(i).getBysum());
			}
		}
	}
}
