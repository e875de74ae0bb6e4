/*
 * Shows a three-page swipeable intro of full-screen images, checks for app updates only on Wi-Fi,
 * and sets the first-start flag in preferences. Page changes store currentIndex, which the touch
 * listener reads: a leftward drag of more than 100 pixels while on the last page opens StartPage
 * and closes this screen, as does tapping the third image. The back key is swallowed so it does
 * not close the intro. createIcon builds and broadcasts a launcher shortcut that starts
 * SplashPage.
 */
package com.norbeza.adeecar.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.utils.BitmapUtil;
import com.norbeza.adeecar.utils.Debug;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomePage extends BasePortaritActivity implements
		OnTouchListener, OnPageChangeListener {

	public static final int GET_WELCOME_INFO_CONTENT = 0;
	private static final int THREAD_ID_NONE = 0;
	private static final int THREAD_ID_SAVE_TO_SQLITE = 1;
	private final String TAG = WelcomePage.class.getSimpleName();
	private int mThreadId = 0;
	private WelcomePage instance;		
	private ImageButton mImageButton;
	private View mPage1, mPage2, mPage3, mPage4;
	private ImageView img1, img2, img3, img4;
	private ArrayList<View> adListImg;
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap cachedImage;

	private int currentIndex = 0;
	private int lastX = 0;

	private ViewPager viewPager;
	private View viewPagerItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExampleApplication.getInstance().addActivity(this);
		setContentView(R.layout.welcome_page);
		/* 自动更新 */
		XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
		XiaomiUpdateAgent.update(this);
		instance = this;
		// Cleared by onTouch on the first launch, so later MOVE events in the same drag cannot
		// start StartPage again.
		isstart = true;
		// The flag is only written when it is not set yet.
		if (!MyPreferencesManager.getFistStartFlag(instance)) {
			MyPreferencesManager.setFistStartFlag(instance, true);
		}
		findview();
		setView();
		getLocalcontent();

	}

	private void findview() {
		// viewpager
		viewPager = (ViewPager) findViewById(R.id.welcome_vp);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);

	}

	private void setView() {
	}

	private void getLocalcontent() {
		adListImg = new ArrayList<View>();

		// Pages are inflated without a parent because the adapter adds them to the ViewPager
		// itself.
		mPage1 = LayoutInflater.from(this).inflate(R.layout.welcome_page1, null);
		img1 = (ImageView) mPage1.findViewById(R.id.welcome_img1);

		bitmap1 = BitmapUtil.readBitMap(instance, R.drawable.welcome01);
		img1.setImageBitmap(bitmap1);

		mPage2 = LayoutInflater.from(this).inflate(R.layout.welcome_page2, null);
		img2 = (ImageView) mPage2.findViewById(R.id.welcome_img2);

		bitmap2 = BitmapUtil.readBitMap(instance, R.drawable.welcome02);
		img2.setImageBitmap(bitmap2);

		mPage3 = LayoutInflater.from(this).inflate(R.layout.welcome_page3, null);
		img3 = (ImageView) mPage3.findViewById(R.id.welcome_img3);
		// Only the third page's image reacts to taps.
		img3.setOnClickListener(mImageButtonLsn);

		bitmap3 = BitmapUtil.readBitMap(instance, R.drawable.welcome03);
		img3.setImageBitmap(bitmap3);

		adListImg.add(mPage1);
		adListImg.add(mPage2);
		adListImg.add(mPage3);

		// The adapter keeps this list, so all three pages live as long as the activity.
		viewPager.setAdapter(new ViewPageAdapter(adListImg));

	}

	/**
	 * 
	 * @description:创建桌面快键
	 */
	public void createIcon() {
		/* 添加动作 */
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		/* 快捷方式名称 */
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		/* 不允许重复创建 */
		shortcut.putExtra("duplicate", false); 

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut launches SplashPage, not this welcome page.
		ComponentName cm = new ComponentName(getPackageName(), SplashPage.class.getName());
		intent.setComponent(cm);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		/* 快捷图标是以程序的方式插入 */
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(WelcomePage.this, R.drawable.icon));
		/* 发送广播给Laucher创建快捷方式 */
		sendBroadcast(shortcut);
	}

	private class ViewPageAdapter extends PagerAdapter {

		private List<View> viewList;

		public ViewPageAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	private boolean isstart = false;

	@Override
	public void onPageSelected(int position) {
		// Remembers the last selected page for onTouch's last-page check.
		currentIndex = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Each MOVE is measured against this down point, not the previous move; e.g. down at
			// x=400 and a move to x=290 gives 110, which passes the 100 threshold.
			lastX = (int) event.getX();

			break;
		case MotionEvent.ACTION_MOVE:
			Debug.println("adListImg.size() - 1=====>" + (adListImg.size() - 2));

			if (lastX - event.getX()  > 100) {

				// 如果当前页面是最后一个并且向左滑动
				if (currentIndex == adListImg.size() - 1 && isstart) {
					isstart = false;
					// 启动主界面然后销毁欢迎界面
					startActivity(new Intent(this, StartPage.class));
					finish();

				}

			}

			break;

		default:
			break;

		}
		// Returning false lets the ViewPager still receive the event and keep paging.
		return false;

	}

	private OnClickListener mImageButtonLsn = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(instance, StartPage.class));
			finish();

		}

	};

	/**
	 * 
	 * @description:屏蔽返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning here without calling super keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

		
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; it pairs with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
