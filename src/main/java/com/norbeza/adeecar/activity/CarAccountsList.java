/*
 * Lists the bill entries of one type, or of all types, within an optional time range. The type
 * name from the intent becomes the title, and leixingfuzhi() then turns it into the lx query
 * value: a type id, or "" for the two total names. getContent() runs from leixingfuzhi() in
 * onCreate and again from every onResume, so the first show sends two requests. Each reply with
 * rtn 0 and a zblist clears and refills the shared accList, which the adapter displays. Tapping a
 * row opens CarAccountsEdit with that entry's fields passed as extras.
 */
package com.norbeza.adeecar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.adapter.CarAccountsAdapter;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.CarAccountsInfoList;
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

public class CarAccountsList extends BasePortaritActivity {

	private Button backBtn;
	private TextView title_tv;
	private LinearLayout monthly_consumption;
	private ProgressDialog progressDialog;
	/**
	 * accList, alertNum and helper are static, so each new instance replaces them. instance is this
	 * activity, and the network callback uses it for dialogs and toasts.
	 */
	private CarAccountsAdapter adapter;
	private static ArrayList<CarAccountsInfoList> accList;
	private static int alertNum = 0;
	private static ApiHelper helper;
	private ListView listView;
	public CarAccountsList instance;
	/**
	 * Holds the type name from the intent until leixingfuzhi() replaces it with a type id or "".
	 */
	private String accounts_lx = "";
	private List<CarAccountsType> caraccountstype=(List<CarAccountsType>) ExampleApplication.getInstance().getObjmap("accountstypelist");
	/**
	 * Optional time bounds; when an extra is absent, the empty string is still sent as the
	 * parameter value.
	 */
	private String zstime = "";
	private String zetime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_accounts_list);
		ExampleApplication.getInstance().addActivity(this);
		instance = this;
		ExampleApplication.getInstance().addActivity(instance);
		progressDialog = new ProgressDialog(this);
		// There is no null check here, and leixingfuzhi() calls equals() on this value, so callers
		// must supply the extra.
		accounts_lx = getIntent().getStringExtra("accounts_lx");
		if(getIntent().getStringExtra("zstime") !=null){
			zstime = getIntent().getStringExtra("zstime");
		}
		if(getIntent().getStringExtra("zetime") !=null){
			zetime = getIntent().getStringExtra("zetime");
		}
		// initView sets the title before leixingfuzhi() changes accounts_lx, so the title shows
		// the name that was received.
		initView();
		initListener();
		helper = new ApiHelper();
		accList = new ArrayList<CarAccountsInfoList>();
		// The adapter wraps the same accList object that getContent() clears and refills, so
		// notifyDataSetChanged is enough to show new data.
		adapter = new CarAccountsAdapter(CarAccountsList.this, accList);
		leixingfuzhi();
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the activity returns to the front, for example after CarAccountsEdit
		// finishes, so saved edits appear.
		getContent();
	}
	@Override
	public void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(accounts_lx);
		backBtn = (Button) findViewById(R.id.left_btn);
		listView = (ListView) findViewById(R.id.car_accounts_list);

		
	}
	@Override
	protected void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarAccountsList.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CarAccountsList.this, CarAccountsEdit.class);
				// position indexes accList directly; lx is passed as the server sent it, and
				// CarAccountsEdit maps it from id to name.
				intent.putExtra("accountsId", accList.get(position).getId());
				intent.putExtra("accountsType", accList.get(position).getLx());
				intent.putExtra("accountsDj", accList.get(position).getDj());
				intent.putExtra("accountsFy", accList.get(position).getFy());
				intent.putExtra("accountsGls", accList.get(position).getGls());
				intent.putExtra("accountsJyl", accList.get(position).getJyl());
				intent.putExtra("accountsZbctime", accList.get(position).getCreattime());
				intent.putExtra("accountsWz", accList.get(position).getWz());
				intent.putExtra("accountsNextgls", accList.get(position).getNextgls());
				startActivity(intent);  
			}
		});
	}
	private void getContent() {
		Utility.showProgressDialog(instance);
		String uno = MyPreferencesManager.getUSER_BM(instance);
		// The parameters are appended without encoding, so lx, zstime and zetime go into the URL
		// as they are.
		String url = URLProcessor.buildApiURL(20)+"&uno="+uno+"&lx="+accounts_lx+"&zstime="+zstime+"&zetime="+zetime;
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {
			
			@Override
			public void onReceive(int resultCode, String result) {
				if (resultCode == 2) {
					Utility.showToast(instance, "获取数据失败");
					Utility.closeProgressDialog();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int respCode = -1;
						if (!json.isNull("rtn")) {
							respCode = json.getInt("rtn");
						}
						if (respCode == 0) {
							// When rtn is 0 but zblist is null, the list is left as it was and no
							// toast appears; the dialog is still closed below.
							if (!json.isNull("zblist")) {
								JSONArray dataArray = json.getJSONArray("zblist");
								alertNum = dataArray.length();
								// Clearing before refilling stops repeated loads, such as the
								// double load at start, from duplicating rows.
								accList.clear();
								for (int i = 0; i < alertNum; i++) {
									CarAccountsInfoList bean = new CarAccountsInfoList();
									JSONObject itemJson = dataArray.getJSONObject(i);
									if (!itemJson.isNull("id")) {
										bean.setId(itemJson.getString("id"));
									}
									if (!itemJson.isNull("ubm")) {
										bean.setUbm(itemJson.getString("ubm"));
									}
									if (!itemJson.isNull("lx")) {
										bean.setLx(itemJson.getString("lx"));
									}
									if (!itemJson.isNull("dj")) {
										bean.setDj(itemJson.getString("dj"));
									}
									if (!itemJson.isNull("fy")) {
										bean.setFy(itemJson.getString("fy"));
									}
									if (!itemJson.isNull("jyl")) {
										bean.setJyl(itemJson.getString("jyl"));
									}
									if (!itemJson.isNull("gls")) {
										bean.setGls(itemJson.getString("gls"));
									}
									if (!itemJson.isNull("creattime")) {
										bean.setCreattimee(itemJson.getString("creattime"));
									}
									if (!itemJson.isNull("wz")) {
										bean.setWz(itemJson.getString("wz"));
									}
									if (!itemJson.isNull("nextgls")) {
										bean.setNextgls(itemJson.getString("nextgls"));
									}
									accList.add(bean);
								}
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								Utility.closeProgressDialog();
								Utility.showToast(instance, "获取成功");
							}
						} else {
							Utility.showToast(instance, "没有获取历史信息");
						}
						Utility.closeProgressDialog();
					} catch (JSONException e) {
						e.printStackTrace();
						Utility.closeProgressDialog();
						Utility.showToast(instance, "获取数据失败");
					}
				}
				
			}
		});
	}
	public void leixingfuzhi() {
        // The two total names send an empty lx. Any other name is replaced by the id of the first
        // type whose name matches, and a name with no match is sent unchanged.
        if(accounts_lx.equals("历史累计消费") || accounts_lx.equals("本月累计消费")){
        	accounts_lx = "";
        }else{
        	for(int i = 0 ; i < caraccountstype.size() ; i++){
				if(caraccountstype.get(i).getLx_name().equals(accounts_lx)){
					accounts_lx = caraccountstype.get(i).getId();
					break;
				}
			}
        }
        getContent();
	}
	
}
