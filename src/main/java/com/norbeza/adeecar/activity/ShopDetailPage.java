/*
 * Shows one shop, passed in the "shop" intent extra as a ShopInfo, together with the user's
 * location strings "jd" and "wd". onCreate binds views in initView, fills them in showView, then
 * wires initListener: the phone button asks for confirmation before dialing, and the right tab
 * opens CarLocationPage with both the user's and the shop's coordinates. Images load through
 * Picasso from the site host joined with the relative paths held in ShopInfo.
 */
package com.norbeza.adeecar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.model.ShopInfo;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class ShopDetailPage extends BasePortaritActivity {
	private Button top_tab_bg_left_radio;
	private Button top_tab_bg_right_radio;
	private Button shopPhoneBtn;

	private TextView shopNameTextView;
	private TextView shopTagTextView;
	private TextView shopMemoTextview;

	private TextView shopJlTextview;
	private TextView shopAddressTextview;

	private ImageView shopImageview1;
	private ImageView shopImageview2;
	private ImageView shopImageview3;
	private ImageView shopImageview4;

	private TextView shopContentTextView;

	ShopInfo shopInfo;
	private ImageView shopPicImageview;
	private String myLocationWd;
	private String myLocationJd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_page);

		ExampleApplication.getInstance().addActivity(this);

		myLocationJd = this.getIntent().getStringExtra("jd");
		myLocationWd = this.getIntent().getStringExtra("wd");
		// showView and both listeners dereference shopInfo, so this extra is required.
		shopInfo = (ShopInfo) this.getIntent().getSerializableExtra("shop");

		initView();
		// showView must follow initView because it writes into the views bound there.
		showView();
		initListener();

	}

	@Override
	protected void initView() {
		shopPicImageview = (ImageView) findViewById(R.id.shopPicImageview);
		shopNameTextView = (TextView) findViewById(R.id.shopNameTextview);
		shopTagTextView = (TextView) findViewById(R.id.shopTagview);
		shopMemoTextview = (TextView) findViewById(R.id.shopMemoTextview);
		shopJlTextview = (TextView) findViewById(R.id.shopJlTextview);
		shopAddressTextview = (TextView) findViewById(R.id.shopAddressTextview);
		shopPhoneBtn = (Button) findViewById(R.id.shopPhoneBtn);
		top_tab_bg_left_radio = (Button) findViewById(R.id.top_tab_bg_left_radio);
		top_tab_bg_right_radio = (Button) findViewById(R.id.top_tab_bg_right_radio);
		shopContentTextView = (TextView) findViewById(R.id.shopContentTextview);
		shopImageview1 = (ImageView) findViewById(R.id.shopImageview1);
		shopImageview2 = (ImageView) findViewById(R.id.shopImageview2);
		shopImageview3 = (ImageView) findViewById(R.id.shopImageview3);
		shopImageview4 = (ImageView) findViewById(R.id.shopImageview4);
	}

	@Override
	protected void initListener() {
		shopPhoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ShopDetailPage.this);
				builder.setTitle("提示");
				builder.setMessage("您确定要拨打电话" + shopInfo.getPhone() + "吗？");
				builder.setNegativeButton("取消", null);
				// Only the positive button dials; the negative one just closes the dialog.
				builder.setPositiveButton("拨打",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								String number = shopInfo.getPhone();
								// ACTION_CALL dials at once without showing the dialer, and it
								// needs the CALL_PHONE permission.
								Intent intent = new Intent("android.intent.action.CALL",
										Uri.parse("tel:" + number));// 直接拨打电话
								startActivity(intent);
							}
						});
				builder.create().show();
			}
		});

		top_tab_bg_right_radio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShopDetailPage.this,CarLocationPage.class);
				// The user's position travels under "jd" and "wd" and the shop's under "_jd" and
				// "_wd", all passed on unchanged.
				intent.putExtra("jd", myLocationJd);
				intent.putExtra("wd", myLocationWd);
				intent.putExtra("_jd", shopInfo.getJd());
				intent.putExtra("_wd", shopInfo.getWd());
				startActivity(intent);	
			}
		});
	}

	void showView() {
		// The placeholder shows while the image loads, and the same drawable stays if the load
		// fails.
		Picasso.with(this).load("http://www.shopsite.example" + shopInfo.getPic()).placeholder(R.drawable.car_default).error(R.drawable.car_default).into(shopPicImageview);
		shopNameTextView.setText(shopInfo.getShopName());
		shopTagTextView.setText(shopInfo.getTagnamelist());
		shopMemoTextview.setText(shopInfo.getShopMemo());
		DecimalFormat df=new DecimalFormat("0.0");
		// getJl must hold a numeric string, because parseDouble throws on null or on text.
		// Example: "3.456" formats as "3.5" and is shown as "3.5km".
		String distance = df.format(Double.parseDouble(shopInfo.getJl()));
		shopJlTextview.setText(distance+"km");
		shopAddressTextview.setText(shopInfo.getAddress());
		// Only these three exact tags are removed, so "<p>Open daily<br />9-18</p>" becomes "Open
		// daily9-18" and any other tag stays as text.
		shopContentTextView.setText(shopInfo.getShopContent().replace("<p>", "").replace("</p>", "").replace("<br />", ""));
		// Each of the four gallery slots loads its image only when its path is non-null and
		// non-empty; otherwise the slot is set to GONE so it takes no space.
		if(shopInfo.getShopimg1()!=null&&!shopInfo.getShopimg1().equals("")){
			Picasso.with(this).load("http://www.shopsite.example" + shopInfo.getShopimg1()).placeholder(R.drawable.car_server_img).error(R.drawable.car_server_img).into(shopImageview1);
		}
		else{
			shopImageview1.setVisibility(View.GONE);
		}
		if(shopInfo.getShopimg2()!=null&&!shopInfo.getShopimg2().equals("")){
			Picasso.with(this).load("http://www.shopsite.example" + shopInfo.getShopimg2()).placeholder(R.drawable.car_server_img).error(R.drawable.car_server_img).into(shopImageview2);
		}
		else{
			shopImageview2.setVisibility(View.GONE);
		}
		if(shopInfo.getShopimg3()!=null&&!shopInfo.getShopimg3().equals("")){
			Picasso.with(this).load("http://www.shopsite.example" + shopInfo.getShopimg3()).placeholder(R.drawable.car_server_img).error(R.drawable.car_server_img).into(shopImageview3);
		}
		else{
			shopImageview3.setVisibility(View.GONE);
		}
		if(shopInfo.getShopimg4()!=null&&!shopInfo.getShopimg4().equals("")){
			Picasso.with(this).load("http://www.shopsite.example" + shopInfo.getShopimg4()).placeholder(R.drawable.car_server_img).error(R.drawable.car_server_img).into(shopImageview4);
		}
		else{
			shopImageview4.setVisibility(View.GONE);
		}
	}
	/**
	 * Reports the page to Umeng analytics; onPause closes the matching session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
