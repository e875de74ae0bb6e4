/*
 * Lets the user edit one saved bill entry and send the changes to the server. onCreate copies the
 * entry's values from intent extras, using "" for any that are missing. initView fills the form,
 * works out the date fields, shows the next-payment date and calls leixingname(), which turns the
 * type id into a type name and shows only the rows used by that type. initListener wires up the
 * back button, the date picker and the save button. On save, the form values are checked for the
 * current type, each one is URL-encoded into a single request, and the reply is reported in a
 * toast: the server's own msg when rtn is not 0.
 */
package com.norbeza.adeecar.activity;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.CarAccountsType;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modify each event bill
 *
 */
public class CarAccountsEdit extends BasePortaritActivity {

	private Button backBtn;
	private TextView title_tv;
	/**
	 * Each layout is a form row whose visibility leixingyinchangEdit sets; datapicker_layout is
	 * the row that opens the date dialog.
	 */
	private LinearLayout datapicker_layout,feiyong_layout,danjia_layout,jiayouliang_layout,kmshu_layout,
	baoyangdi_layout,gonglibao_layout,xiacijiaofei_layout;
	private TextView datapicker,xiacijiaofei_text;
	private EditText feiyong_edit,danjia_edit,jiayouliang_edit,kmshu_edit,baoyangdi_edit,gonglibao_edit;
	private Button xiugai;
	/**
	 * These hold the values from the intent, with "" as the default so later equals() and setText
	 * calls never get null; accountsType starts as a type id and leixingname() replaces it with a
	 * type name.
	 */
	private String accountsId = "";
	private String accountsType = "";
	private String accountsDj = "";
	private String accountsFy = "";
	private String accountsGls = "";
	private String accountsJyl = "";
	private String accountsZbctime = "";
	private String accountsWz = "";
	private String accountsNextgls = "";
	/**
	 * Taken from the application's object map when the instance is built; leixingname() calls
	 * size() on it without a null check, so the map must hold this list before the activity opens.
	 */
	private List<CarAccountsType> accountstypelist =(List<CarAccountsType>) ExampleApplication.getInstance().getObjmap("accountstypelist");
	/**
	 * Selected date with a zero-based month, shared by the date dialog, updateDisplay() and
	 * lastDay().
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_accounts_edit);
		if(getIntent().getStringExtra("accountsId") !=null){
			accountsId = getIntent().getStringExtra("accountsId");
		}
		if(getIntent().getStringExtra("accountsType") !=null){
			accountsType = getIntent().getStringExtra("accountsType");
		}
		if(getIntent().getStringExtra("accountsDj") !=null){
			accountsDj = getIntent().getStringExtra("accountsDj");
		}
		if(getIntent().getStringExtra("accountsFy") !=null){
			accountsFy = getIntent().getStringExtra("accountsFy");
		}
		if(getIntent().getStringExtra("accountsGls") !=null){
			accountsGls = getIntent().getStringExtra("accountsGls");
		}
		if(getIntent().getStringExtra("accountsJyl") !=null){
			accountsJyl = getIntent().getStringExtra("accountsJyl");
		}
		if(getIntent().getStringExtra("accountsZbctime") !=null){
			accountsZbctime = getIntent().getStringExtra("accountsZbctime");
		}
		if(getIntent().getStringExtra("accountsWz") !=null){
			accountsWz = getIntent().getStringExtra("accountsWz");
		}
		if(getIntent().getStringExtra("accountsNextgls") !=null){
			accountsNextgls = getIntent().getStringExtra("accountsNextgls");
		}
		// initView must run first, because the listeners are attached to views that it looks up.
		initView();
		initListener();
	}

	@Override
	public void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("修改");
		backBtn = (Button) findViewById(R.id.left_btn);
		datapicker_layout = (LinearLayout) findViewById(R.id.datapicker_layout);
		feiyong_layout = (LinearLayout) findViewById(R.id.feiyong_layout);
		danjia_layout = (LinearLayout) findViewById(R.id.danjia_layout);
		jiayouliang_layout = (LinearLayout) findViewById(R.id.jiayouliang_layout);
		kmshu_layout = (LinearLayout) findViewById(R.id.kmshu_layout);
		baoyangdi_layout = (LinearLayout) findViewById(R.id.baoyangdi_layout);
		gonglibao_layout = (LinearLayout) findViewById(R.id.gonglibao_layout);
		xiacijiaofei_layout = (LinearLayout) findViewById(R.id.xiacijiaofei_layout);
		
		datapicker = (TextView) findViewById(R.id.datapicker);
		xiacijiaofei_text = (TextView) findViewById(R.id.xiacijiaofei_text);
		feiyong_edit = (EditText) findViewById(R.id.feiyong_edit);
		danjia_edit = (EditText) findViewById(R.id.danjia_edit);
		jiayouliang_edit = (EditText) findViewById(R.id.jiayouliang_edit);
		kmshu_edit = (EditText) findViewById(R.id.kmshu_edit);
		baoyangdi_edit = (EditText) findViewById(R.id.baoyangdi_edit);
		gonglibao_edit = (EditText) findViewById(R.id.gonglibao_edit);
		xiugai = (Button) findViewById(R.id.xiugai);
		
		// Shows the stored date text as it arrived; setDateTime() overwrites it when that text
		// cannot be split into three parts.
		datapicker.setText(accountsZbctime);
		feiyong_edit.setText(accountsFy);
		danjia_edit.setText(accountsDj);
		jiayouliang_edit.setText(accountsJyl);
		kmshu_edit.setText(accountsGls);
		baoyangdi_edit.setText(accountsWz);
		gonglibao_edit.setText(accountsNextgls);
		// The stored date is expected as year, month and day joined by "-". The month is kept
		// zero-based to match Calendar and DatePickerDialog, so a middle part of "03" gives mMonth
		// 2. Any other shape, or no date, falls back to today's date and rewrites the shown text.
		if(!accountsZbctime.equals("")){
			String [] data = accountsZbctime.split("-");
			if (data.length == 3) {
				mYear = Integer.parseInt(data[0]);
				mMonth = Integer.parseInt(data[1]) - 1;
				mDay = Integer.parseInt(data[2]);
			}else{
				setDateTime();
			}
		}else{
			setDateTime();
		}
		// Runs only after mYear, mMonth and mDay are set, because it builds the next-payment date
		// from them.
		lastDay();
		// This must run before any save. It turns accountsType from a type id into a type name,
		// and editNotNull() compares names.
		leixingname();

	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarAccountsEdit.this.finish();
			}
		});
		datapicker_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(
						CarAccountsEdit.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The dialog already gives a zero-based month, so it is stored as
								// is, without the -1 used when parsing.
								mYear = year;
								mMonth = monthOfYear;
								mDay = dayOfMonth;
								// updateDisplay rewrites the date text, which is what the save
								// button reads, and lastDay keeps the next-payment date in step
								// with it.
								updateDisplay();
								lastDay();
							}
						}, mYear, mMonth, mDay);
				datePicker.show();
			}
		});
		xiugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog opens before validation, so the branch that fails validation
				// has to close it again.
				Utility.showProgressDialog(CarAccountsEdit.this);
				ApiHelper helper = new ApiHelper();
				// These locals shadow the fields of the same names, so the intent values held in
				// the fields stay unchanged.
				String accountsDj;
				String accountsFy;
				String accountsGls;
				String accountsJyl;
				String accountsZbctime;
				String accountsWz;
				String accountsNextgls;
				accountsDj = danjia_edit.getText().toString();
				accountsFy = feiyong_edit.getText().toString();
				accountsGls = kmshu_edit.getText().toString();
				accountsJyl = jiayouliang_edit.getText().toString();
				accountsZbctime = datapicker.getText().toString();
				accountsWz = baoyangdi_edit.getText().toString();
				accountsNextgls = gonglibao_edit.getText().toString();
				// Only the fields shown for the current type are checked; rows that are hidden
				// still send their prefilled text.
				if(editNotNull(accountsFy,accountsDj,
						accountsJyl,accountsGls,
						accountsWz,accountsNextgls)){
					// Each value goes through Uri.encode, so a space, "&" or "=" typed by the user
					// cannot split or corrupt the query parameters.
					helper.getJSONData("http://api.example/fake/app.do?cmd=updateZb&zbid="+Uri.encode(accountsId)+"&dj="+Uri.encode(accountsDj)+"&fy="+Uri.encode(accountsFy)+"&gls="+Uri.encode(accountsGls)+"&jyl="
							+Uri.encode(accountsJyl)+"&zbctime="+Uri.encode(accountsZbctime)+"&wz="+Uri.encode(accountsWz)+"&nextgls="+Uri.encode(accountsNextgls),
							new ApiHelper.OnReceiveListener() {
								
								@Override
								public void onReceive(int resultCode, String result) {
									Utility.closeProgressDialog();
									// A resultCode of 2 is treated as a failed request; any other
									// code is parsed as JSON.
									if (resultCode == 2) {
										Utility.showToast(CarAccountsEdit.this, "获取数据失败");
									} else {
										try {
								 			JSONObject jo = new JSONObject(result);
											// If rtn is missing, the code stays -1 and the else
											// branch shows msg, which is still null when the reply
											// has no msg.
											int returnCode = -1;
											String msg = null;
											if (!jo.isNull("rtn")) {
												returnCode = jo.getInt("rtn");
							 				}
											if (!jo.isNull("msg")) {
												msg = jo.getString("msg");
							 				}
											if(returnCode == 0){
												Utility.showToast(CarAccountsEdit.this,"修改完成");
											}else{
												Utility.showToast(CarAccountsEdit.this,msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Utility.showToast(CarAccountsEdit.this, "获取数据失败");
										}
									}
								}
							});
				}else{
					Utility.closeProgressDialog();
					Utility.showToast(CarAccountsEdit.this,"内容不能为空");
				}
			}
		});
	}
	/**
	 * Scans the whole list without breaking on a match; if no id equals accountsType, the value is
	 * kept as it came in.
	 */
	public void leixingname() {
		for(int i = 0 ; i < accountstypelist.size() ; i++){
			if(accountstypelist.get(i).getId().equals(accountsType)){
				accountsType = accountstypelist.get(i).getLx_name();
			}
		}
		leixingyinchangEdit(accountsType);
	}
	/**
	 * The parameter shadows the field. The fee row is shown for all four known names; each name
	 * has a fixed set of other rows, and any other value leaves every row as the layout defines
	 * it.
	 */
	public void leixingyinchangEdit(String accountsType) {
        if(accountsType.equals("加油")){
        	feiyong_layout.setVisibility(View.VISIBLE);
        	danjia_layout.setVisibility(View.VISIBLE);
        	jiayouliang_layout.setVisibility(View.VISIBLE);
        	kmshu_layout.setVisibility(View.GONE);
        	baoyangdi_layout.setVisibility(View.GONE);
        	gonglibao_layout.setVisibility(View.GONE);
        	xiacijiaofei_layout.setVisibility(View.GONE);
        }else if(accountsType.equals("维修保养")){
        	feiyong_layout.setVisibility(View.VISIBLE);
        	danjia_layout.setVisibility(View.GONE);
        	jiayouliang_layout.setVisibility(View.GONE);
        	kmshu_layout.setVisibility(View.VISIBLE);
        	baoyangdi_layout.setVisibility(View.VISIBLE);
        	gonglibao_layout.setVisibility(View.VISIBLE);
        	xiacijiaofei_layout.setVisibility(View.GONE);
        }else if(accountsType.equals("洗车美容")){
        	feiyong_layout.setVisibility(View.VISIBLE);
        	danjia_layout.setVisibility(View.GONE);
        	jiayouliang_layout.setVisibility(View.GONE);
        	kmshu_layout.setVisibility(View.GONE);
        	baoyangdi_layout.setVisibility(View.GONE);
        	gonglibao_layout.setVisibility(View.GONE);
        	xiacijiaofei_layout.setVisibility(View.GONE);
        }else if(accountsType.equals("保险年检")){
        	feiyong_layout.setVisibility(View.VISIBLE);
        	danjia_layout.setVisibility(View.GONE);
        	jiayouliang_layout.setVisibility(View.GONE);
        	kmshu_layout.setVisibility(View.GONE);
        	baoyangdi_layout.setVisibility(View.GONE);
        	gonglibao_layout.setVisibility(View.GONE);
        	xiacijiaofei_layout.setVisibility(View.VISIBLE);
        }
	}
	/**
	 * Returns false as soon as a field needed by the current type name is empty, for example the
	 * fee, unit price or fuel amount for "加油"; any other type name passes.
	 */
	private Boolean editNotNull(String accountsFy,String accountsDj,
			String accountsJyl,String accountsGls,String accountsWz,
			String accountsNextgls){
		if(accountsType.equals("加油")){
			if(accountsFy.equals("")||accountsDj.equals("")||accountsJyl.equals("")){
				return false;
			}
		}else if(accountsType.equals("维修保养")){
			if(accountsFy.equals("")||accountsGls.equals("")||accountsWz.equals("")||accountsNextgls.equals("")){
				return false;
			}
		}else if(accountsType.equals("洗车美容")){
			if(accountsFy.equals("")){
				return false;
			}
		}else if(accountsType.equals("保险年检")){
			if(accountsFy.equals("")){
				return false;
			}
		}
		return true;
	}
	/**
	 * set current date to the views
	 */
	private void setDateTime() {
		// get the current date
		final Calendar c = Calendar.getInstance();
		// Calendar.MONTH is already zero-based, so it is stored directly in mMonth.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DATE);
		updateDisplay();
	}
	/** update date to the corresponding views */
	private void updateDisplay() {
		// The month is turned back to one-based and padded to two digits, as is the day; mMonth 0
		// with mDay 7 gives "<year>-01-07".
		datapicker.setText(new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}
	/** Next payment date: one year after the selected date, minus one day */
	private void lastDay(){
        // Example: the 15th of March becomes the 14th of March of the next year; from the 29th of
        // February, adding a year clamps to the 28th and the result is the 27th.
        Calendar ca = Calendar.getInstance();  
        ca.set(mYear,mMonth,mDay);
        // getTime() makes Calendar recompute its fields after set() and before the two add()
        // calls.
        ca.getTime();
        ca.add(Calendar.YEAR, 1);
        ca.add(Calendar.DATE,-1);
        Date lastDay = ca.getTime();
        // This pattern gives the same yyyy-MM-dd text that updateDisplay() produces.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        xiacijiaofei_text.setText(sf.format(lastDay));
	}
}
