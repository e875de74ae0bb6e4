/*
 * Provides a form screen for adding a car expense record of one of four kinds: 加油, 维修保养, 洗车美容 or
 * 保险年检. Each type button shows that kind's input rows, clears all inputs and maps the type name to
 * a code through a list read from the application's shared object map. A date picker sets the
 * record date and also computes the day before the same date one year later, which is shown only
 * for 保险年检. On save, the fields that kind needs are checked for non-empty values, sent as
 * URL-encoded query parameters to the creatZb command, and the JSON reply is reported in a toast.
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
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆账目（加油、维修保养、洗车美容、保险年检）
 */
public class CarAccountsAdd extends BasePortaritActivity{

	private Button backBtn,baocun;
	private LinearLayout datapicker_layout,feiyong_layout,danjia_layout,
	jiayouliang_layout,kmshu_layout,baoyangdi_layout,gonglibao_layout,xiacijiaofei_layout;
	private TextView title_tv,datapicker,xiacijiaofei_text,feiyong_text;
	private EditText feiyong_edit,danjia_edit,jiayouliang_edit,kmshu_edit,baoyangdi_edit,gonglibao_edit;
	private Button jy_btn,wxby_btn,xcmr_btn,bxnj_btn;
	/**
	 * The type name decides which fields editNotNull requires, and the code is what the server
	 * receives as lx; "1" stays in use until a type button runs leixingzhuanma.
	 */
	private String baocun_Type="加油",baocun_Type_Bm="1";
	/**
	 * Holds the chosen date with a zero-based month, as Calendar and DatePickerDialog use it;
	 * updateDisplay adds one only for display.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Read once when the activity is created; leixingzhuanma dereferences it, so a missing map
     * entry would fail on the first type button press.
     */
    private  List<CarAccountsType> accountstypelist = (List<CarAccountsType>) ExampleApplication.getInstance().getObjmap("accountstypelist");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_accounts_add);
		// initView must run before initListener and setDateTime, because both use the view fields
		// it assigns.
		initView();
		initListener();
		setDateTime();
	}
	
	@Override
	public void initView() {
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("管理");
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
		feiyong_text = (TextView) findViewById(R.id.feiyong_text);
		feiyong_edit = (EditText) findViewById(R.id.feiyong_edit);
		danjia_edit = (EditText) findViewById(R.id.danjia_edit);
		jiayouliang_edit = (EditText) findViewById(R.id.jiayouliang_edit);
		kmshu_edit = (EditText) findViewById(R.id.kmshu_edit);
		baoyangdi_edit = (EditText) findViewById(R.id.baoyangdi_edit);
		gonglibao_edit = (EditText) findViewById(R.id.gonglibao_edit);
		jy_btn = (Button) findViewById(R.id.jy_btn);
		wxby_btn = (Button) findViewById(R.id.wxby_btn);
		xcmr_btn = (Button) findViewById(R.id.xcmr_btn);
		bxnj_btn = (Button) findViewById(R.id.bxnj_btn);
		baocun = (Button) findViewById(R.id.baocun);
		// The four rows hidden here are exactly those the 加油 button hides, so the first screen
		// matches the default type.
		kmshu_layout.setVisibility(View.GONE);
		baoyangdi_layout.setVisibility(View.GONE);
		gonglibao_layout.setVisibility(View.GONE);
		xiacijiaofei_layout.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		datapicker_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(CarAccountsAdd.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    	// The picked values become the new start for the next dialog, which opens
                    	// on mYear, mMonth and mDay.
                    	mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateDisplay();
                        // Runs for every type, so the 保险年检 date row already matches the chosen
                        // date when that button is pressed later.
                        lastDay();
                    }
                }, mYear, mMonth, mDay);
                /**
                 * 上面的步骤是初始化DatePickerDialog
                 */
                datePicker.show();
                /**
                 * 一定要show一下，否则不会显示
                 */
			}
		});
		jy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feiyong_text.setText("本次油费：");
				feiyong_layout.setVisibility(View.VISIBLE);
				danjia_layout.setVisibility(View.VISIBLE);
				jiayouliang_layout.setVisibility(View.VISIBLE);
				kmshu_layout.setVisibility(View.GONE);
				baoyangdi_layout.setVisibility(View.GONE);
				gonglibao_layout.setVisibility(View.GONE);
				xiacijiaofei_layout.setVisibility(View.GONE);
				// Clearing every input, visible or not, means rows hidden for the new type are
				// sent as empty strings on save.
				chongzhiEdit();
				baocun_Type = "加油";
				leixingzhuanma();
			}
		});
		wxby_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feiyong_text.setText("费用：");
				feiyong_layout.setVisibility(View.VISIBLE);
				danjia_layout.setVisibility(View.GONE);
				jiayouliang_layout.setVisibility(View.GONE);
				kmshu_layout.setVisibility(View.VISIBLE);
				baoyangdi_layout.setVisibility(View.VISIBLE);
				gonglibao_layout.setVisibility(View.VISIBLE);
				xiacijiaofei_layout.setVisibility(View.GONE);
				chongzhiEdit();
				baocun_Type = "维修保养";
				leixingzhuanma();
			}
		});
		xcmr_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feiyong_text.setText("费用：");
				feiyong_layout.setVisibility(View.VISIBLE);
				danjia_layout.setVisibility(View.GONE);
				jiayouliang_layout.setVisibility(View.GONE);
				kmshu_layout.setVisibility(View.GONE);
				baoyangdi_layout.setVisibility(View.GONE);
				gonglibao_layout.setVisibility(View.GONE);
				xiacijiaofei_layout.setVisibility(View.GONE);
				chongzhiEdit();
				baocun_Type = "洗车美容";
				leixingzhuanma();
			}
		});
		bxnj_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feiyong_text.setText("费用：");
				feiyong_layout.setVisibility(View.VISIBLE);
				danjia_layout.setVisibility(View.GONE);
				jiayouliang_layout.setVisibility(View.GONE);
				kmshu_layout.setVisibility(View.GONE);
				baoyangdi_layout.setVisibility(View.GONE);
				gonglibao_layout.setVisibility(View.GONE);
				xiacijiaofei_layout.setVisibility(View.VISIBLE);
				chongzhiEdit();
				baocun_Type = "保险年检";
				// Fills the date row this type shows from the date currently picked.
				lastDay();
				leixingzhuanma();
			}
		});
		baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uno = MyPreferencesManager.getUSER_BM(CarAccountsAdd.this);
				String lx = baocun_Type_Bm;
				String fy =feiyong_edit.getText().toString();
				String dj=danjia_edit.getText().toString();;
				String jyl = jiayouliang_edit.getText().toString();;
				String gls = kmshu_edit.getText().toString();;
				String zbctime = datapicker.getText().toString();;
				String wz = baoyangdi_edit.getText().toString();;
				String nextgls = gonglibao_edit.getText().toString();;
				// Only the fields shown for the current type are required; for example, 洗车美容 needs
				// only the cost, while jyl and the others go out empty.
				if(editNotNull(fy,dj,jyl,gls,wz,nextgls)){
					ApiHelper helper = new ApiHelper();
					// Uri.encode percent-encodes each value, so spaces, ampersands or non-ASCII
					// text in a field cannot split or corrupt the query string.
					helper.getJSONData("http://car.example/fake/app.do?cmd=creatZb&uno="+Uri.encode(uno)
							+"&lx="+Uri.encode(lx)+"&dj="+Uri.encode(dj)+"&fy="+Uri.encode(fy)+"&gls="+Uri.encode(gls)
							+"&jyl="+Uri.encode(jyl)+"&zbctime="+Uri.encode(zbctime)+"&wz="+Uri.encode(wz)
							+"&nextgls="+Uri.encode(nextgls), new ApiHelper.OnReceiveListener() {
						@Override
						public void onReceive(int resultCode, String result) {
							// A result code of 2 is the failure path: it shows the failure toast,
							// closes the progress dialog and skips parsing.
							if (resultCode == 2) {
								Utility.showToast(CarAccountsAdd.this, "获取数据失败");
								Utility.closeProgressDialog();
								return;
							}
							try {
								JSONObject jo = new JSONObject(result);
								// A reply without rtn keeps -1 and falls into the else branch,
								// which shows msg, or null when msg is also absent.
								int returnCode = -1;
								String msg = null;
								if (!jo.isNull("rtn")) {
									returnCode = jo.getInt("rtn");
								}
								if (!jo.isNull("msg")) {
									msg = jo.getString("msg");
								}
								if (returnCode == 0) {
									Utility.showToast(CarAccountsAdd.this, "添加成功");
								}else{
									Utility.showToast(CarAccountsAdd.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Utility.showToast(CarAccountsAdd.this, "获取数据失败");
							}
						}
					});
				}else{
					Utility.showToast(CarAccountsAdd.this, "内容不能为空");
				}
			}
		});
	}

	/**
	 * Returns false when a required field for the current type is empty; a type name matching none
	 * of the four branches passes with true. Whitespace-only input counts as filled.
	 */
	private Boolean editNotNull(String fy, String dj, String jyl, String gls, String wz, String nextgls) {
		if(baocun_Type.equals("加油")){
			if(fy.equals("")||dj.equals("")||jyl.equals("")){return false;}
		}else if (baocun_Type.equals("维修保养")) {
			if(fy.equals("")||gls.equals("")||wz.equals("")||nextgls.equals("")){return false;}
		}else if(baocun_Type.equals("洗车美容")) {
			if(fy.equals("")){return false;}
		}else if(baocun_Type.equals("保险年检")) {
			if(fy.equals("")){return false;}else{return true;}
		}
		return true;
	}
	/**
	 * Empties all six inputs; the cost row is shared by every type, so its old value would
	 * otherwise carry over after switching.
	 */
	private void chongzhiEdit(){
		feiyong_edit.setText("");;
		danjia_edit.setText("");;
		jiayouliang_edit.setText("");;
		kmshu_edit.setText("");;
		baoyangdi_edit.setText("");;;
		gonglibao_edit.setText("");;;
	}
	/**
	 * Scans the whole list and keeps the id of the last entry whose name matches; with no match,
	 * the previous code is kept unchanged.
	 */
	public void leixingzhuanma(){
		for(int i=0;i<accountstypelist.size();i++){
			if(accountstypelist.get(i).getLx_name().equals(baocun_Type)){
				baocun_Type_Bm = accountstypelist.get(i).getId();
			}
		}
	}
	/**
     * 获取当期的日期
     */
    private void setDateTime() {
        // Sets the default record date to the device's current date, written to the date field
        // before any user choice.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
    }
    /**
     * 更新日期显示
     */
    private void updateDisplay() {
    	// Pads month and day to two digits, so mMonth 2 and mDay 5 display as "-03-05"; the result
    	// has the same yyyy-MM-dd layout lastDay uses.
    	datapicker.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }
    
    private void lastDay(){
    	Calendar ca = Calendar.getInstance();//得到一个Calendar的实例   
		// set changes only the date fields, keeping the current time of day, and getTime forces
		// the calendar to recompute before the additions.
		ca.set(mYear,mMonth,mDay);
		ca.getTime(); //取得时间
		// Adds one year and then goes back one day, so day 1 of month index 2 yields the last day
		// of month index 1 in the next year. Day 29 of month index 1 is first clamped to 28, then
		// becomes 27.
		ca.add(Calendar.YEAR, 1);
		ca.add(Calendar.DAY_OF_MONTH, -1);
		Date lastDay = ca.getTime();
    	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // The result goes to the 保险年检 row only; save does not read it and sends just the date from
        // datapicker.
        xiacijiaofei_text.setText(sf.format(lastDay));
    }
}
