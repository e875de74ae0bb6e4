/*
 * Shows the latest vehicle maintenance reminder and loads the account-book types for other
 * screens. On creation it binds views and click handlers, then starts two asynchronous JSON
 * requests through ApiHelper. Each callback parses its response, fills views or a list, and closes
 * the progress dialog it opened. The reminder request runs again on every resume, while the type
 * list is fetched once and stored in the application object map under "accountstypelist". The
 * buttons go back, open the add-entry screen, or open the account list with the maintenance
 * category label attached.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.CarAccountsType;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 车辆维护主页
 */
public class CarMaintenanceMain extends BasePortaritActivity{

	private TextView title_tv;
	private Button backBtn;
	private TextView datapicker;
	private TextView baoyangdi_text;
	private TextView kmshu_text;
	private TextView feiyong_text;
	private TextView gonglibao_text;
	private Button zengjia;
	private Button chaxun;
	/**
	 * Filled by carAccountsType with one entry per element of "zblxlist", then handed to the
	 * application object map.
	 */
	private List<CarAccountsType> accountstypelist=new ArrayList<CarAccountsType>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views in the
		// inflated layout.
		setContentView(R.layout.car_maintenance_main);
		
		// initView must run before initListener, since the listeners attach to the buttons it
		// looks up; in the other order backBtn would still be null.
		initView();
		initListener();
		
		// 车辆维护
		carMaintenance();
		// 账本类型
		carAccountsType();
	}
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate on first start, so the reminder is requested on
		// both paths. This call is what refreshes it after returning from CarAccountsAdd or
		// CarAccountsList.
		super.onResume();
		// 车辆维护
		carMaintenance();
	}

	@Override
	public void initView() {
		//初始化标题栏
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText("保养提醒");
		backBtn=(Button)findViewById(R.id.left_btn);
		
		datapicker=(TextView)findViewById(R.id.datapicker);
		baoyangdi_text=(TextView)findViewById(R.id.baoyangdi_text);
		kmshu_text=(TextView)findViewById(R.id.kmshu_text);
		feiyong_text=(TextView)findViewById(R.id.feiyong_text);
		gonglibao_text=(TextView)findViewById(R.id.gonglibao_text);
		zengjia=(Button)findViewById(R.id.zengjia);
		chaxun=(Button)findViewById(R.id.chaxun);
	}

	@Override
	protected void initListener() {
		// 返回按钮
		this.backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarMaintenanceMain.this.finish();
			}
		});
		
		zengjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(CarMaintenanceMain.this,CarAccountsAdd.class);
				startActivity(intent);
			}
		});
		
		chaxun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(CarMaintenanceMain.this,CarAccountsList.class);
				// Category label passed to the list screen under the key accounts_lx.
				intent.putExtra("accounts_lx", "维修保养");
				startActivity(intent);
			}
		});
	}

	/**
	 * 车辆维护
	*/
	public void carMaintenance() {
		Utility.showProgressDialog(CarMaintenanceMain.this, "获取保养提醒信息");
		ApiHelper ah = new ApiHelper();
		String uno = MyPreferencesManager.getUSER_BM(CarMaintenanceMain.this);
		// The stored user code is appended as the uno query parameter.
		String url = "http://api.example/fake/app.do?cmd=getlastbyinfo&uno="+uno;
		ah.getJSONData(url, new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String json) {
				// Result code 2 is handled as a request failure; any other code is treated as a
				// body to parse.
				if(resultCode==2){
					Utility.showToast(CarMaintenanceMain.this, "获取数据失败");
					Utility.closeProgressDialog();
				}else{
					try {
						//将json字符串转换为json对象
						JSONObject jsonObj = new JSONObject(json);
						// rtn stays -1 when the field is missing or null, so such responses take
						// the else branch and only close the dialog.
						int rtn = -1;
						
						if((!jsonObj.isNull("rtn"))){
							rtn = jsonObj.getInt("rtn");
						}
						
						if(rtn==0){
							if((!jsonObj.isNull("lastbylist"))){
								JSONArray dataArray = jsonObj.getJSONArray("lastbylist");
								int size = dataArray.length();
								
								// Each item overwrites the views for which it has a non-null
								// field, so later items win. With two items where only the first
								// has wz and both have fy, the screen shows the first item's wz
								// and the second item's fy. A field absent from every item leaves
								// its view's earlier text.
								for (int i = 0; i < size; i++) {
									JSONObject itemObj = dataArray.getJSONObject(i);
									if((!itemObj.isNull("creattime"))){
										datapicker.setText(itemObj.getString("creattime"));
									}if((!itemObj.isNull("wz"))){
										baoyangdi_text.setText(itemObj.getString("wz"));
									}if((!itemObj.isNull("gls"))){
										kmshu_text.setText(itemObj.getString("gls"));
									}if((!itemObj.isNull("fy"))){
										feiyong_text.setText(itemObj.getString("fy"));
									}if((!itemObj.isNull("nextgls"))){
										gonglibao_text.setText(itemObj.getString("nextgls"));
									}
								}
							}
							Utility.closeProgressDialog();
						}else{
							Utility.closeProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.closeProgressDialog();
						Utility.showToast(CarMaintenanceMain.this, "获取数据失败");
					}
				}
			}
		});
	}
	
	/** 
	 * 获取账本类型
	*/
	private void carAccountsType() {
		Utility.showProgressDialog(CarMaintenanceMain.this, "获取账本类型");
		ApiHelper ah = new ApiHelper();
		String url = URLProcessor.buildApiURL(19);
		ah.getJSONData(url, new ApiHelper.OnReceiveListener() {		
			@Override
			public void onReceive(int resultCode, String json) {
				if(resultCode==2){
					Utility.showToast(CarMaintenanceMain.this, "获取数据失败");
					Utility.closeProgressDialog();
				}else{
					try {
						//将json字符串转换为json对象
						JSONObject jsonObj = new JSONObject(json);
						int rtn = -1;
						String msg = null;
						
						if((!jsonObj.isNull("rtn"))){
							rtn = jsonObj.getInt("rtn");
						}
						if((!jsonObj.isNull("msg"))){
							msg = jsonObj.getString("msg");
						}
						if(rtn==0){
							// getJSONArray throws JSONException if zblxlist is absent, and the
							// catch turns that into the failure toast.
							JSONArray dataArray = jsonObj.getJSONArray("zblxlist");
							int size = dataArray.length();
							
							for (int i = 0; i < size; i++) {
								// An item lacking id, lx_name or px is still added, with that
								// property left unset.
								CarAccountsType accountstype=new CarAccountsType();
								JSONObject itemObj = dataArray.getJSONObject(i);
								if((!itemObj.isNull("id"))){
									accountstype.setId(itemObj.getString("id"));
								}if((!itemObj.isNull("lx_name"))){
									accountstype.setLx_name(itemObj.getString("lx_name"));
								}if((!itemObj.isNull("px"))){
									accountstype.setPx(itemObj.getString("px"));
								}
								accountstypelist.add(accountstype);
							}
							if(accountstypelist!=null||accountstypelist.size()!=0){
								ExampleApplication.getInstance().setObjmap("accountstypelist", accountstypelist);
							}
							Utility.closeProgressDialog();
						}else{
							// msg is null when the response has no msg field.
							Utility.showToast(CarMaintenanceMain.this, msg);
							Utility.closeProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.closeProgressDialog();
						Utility.showToast(CarMaintenanceMain.this, "获取数据失败");
					}
				}
			}
		});
	}
	
}
