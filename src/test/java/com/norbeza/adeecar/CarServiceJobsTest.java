/*
 * Tests of the car-service grid and the pages it leads to: the shop list with its city switch,
 * type and distance filters and pull gestures, the shop detail page, the map page, and the
 * car-mark page that remembers where and when the car was left. Location is fed through
 * Robolectric's shadow LocationManager with fixed coordinates. open() registers a DataSetObserver
 * that bumps the shared loads counter. load() runs an action and waits until that counter has
 * grown, so every step that reloads the list is wrapped in load(). Calls always go through a
 * confirm dialog before an ACTION_CALL intent is started, which confirmCall and assertCalled check
 * in that order.
 */
package com.norbeza.adeecar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbeza.adeecar.activity.CarAccountsMain;
import com.norbeza.adeecar.activity.CarLocationMain;
import com.norbeza.adeecar.activity.CarLocationPage;
import com.norbeza.adeecar.activity.CarMaintenanceMain;
import com.norbeza.adeecar.activity.CarServerPage;
import com.norbeza.adeecar.activity.CarServerTagList;
import com.norbeza.adeecar.activity.CarViolateMain;
import com.norbeza.adeecar.activity.ShopDetailPage;
import com.norbeza.adeecar.model.ShopInfo;
import com.norbeza.adeecar.utils.MyPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarServiceJobsTest {

	private CarServerPage page;
	private ListView list;
	/**
	 * Counts adapter change notifications since open(); it only grows, and load() compares against
	 * it.
	 */
	private int loads;

	static void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamped with the current time so the page treats it as a fresh fix; pass(10) lets the
		// location listeners run.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) Pages.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		Pages.pass(10);
	}

	/** Opens the shop list and gives it a fix in the middle of 天津. */
	private void open(Intent intent) {
		page = (CarServerPage) Pages.start(intent);
		list = ((PullToRefreshListView) page.findViewById(R.id.car_server_lv)).getRefreshableView();
		// Registered before the first fix, so the first load is counted too.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loads++;
			}
		});
		// The fix itself starts the first list load, so it is wrapped in load().
		load(() -> fix(39.1256, 117.1902));
	}

	private void load(Runnable action) {
		// Read before the action runs, so a change reported synchronously inside the action still
		// counts. The extra 50 ms afterwards lets the rows settle.
		int before = loads;
		action.run();
		Pages.waitFor(() -> loads > before);
		Pages.pass(50);
	}

	private List<String> names() {
		return names(list);
	}

	private static List<String> names(ListView rows) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(Pages.texts(Pages.row(rows, i)).get(0));
		}
		return out;
	}

	private void drag(float dy) {
		View v = page.findViewById(R.id.car_server_lv);
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the view's centre and moves in ten equal steps over 200 ms before
		// lifting at 300 ms. With dy = -300 the finger goes up 30 pixels per step, which pulls up
		// for the next page; a positive dy pulls down.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	private static void confirmCall(Activity from, String message) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(ask).getMessage());
		// No intent may be started before the user confirms; the positive button then starts the
		// call.
		assertNull(Pages.next(from));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Pages.pass(10);
	}

	private static void assertCalled(Activity from, String number) {
		Intent call = Pages.next(from);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	private static void assertPictureLoaded(ImageView view) {
		Pages.waitFor(() -> {
			Pages.pass(100); // Picasso batches its answers on a timer
			// An 8-pixel intrinsic width tells the served picture from the 48-pixel placeholder.
			return view.getDrawable().getIntrinsicWidth() == 8;
		}); // the served 8px picture, not the 48px placeholder
	}

	@Test
	public void gridEntriesOpenTheirPages() {
		CarServerTagList tags = Pages.start(CarServerTagList.class);
		GridView grid = tags.findViewById(R.id.carServerTagGridView);
		List<Class<?>> pages = asList(CarViolateMain.class, CarLocationMain.class, CarAccountsMain.class,
				CarMaintenanceMain.class);
		List<String> names = Pages.texts(grid);
		assertEquals(asList("违章查询", "爱车标记", "行车账本", "保养提醒", "停车场", "洗车", "车用品店", "汽车保险", "4S店", "美容",
				"二手车交易", "维修"), names);
		for (int i = 0; i < 12; i++) {
			// The first four tiles open their own pages; the rest open CarServerPage with the
			// tile's label as serverTagType.
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent next = Pages.next(tags);
			assertEquals(i < 4 ? pages.get(i).getName() : CarServerPage.class.getName(), next.getComponent().getClassName());
			assertEquals(i < 4 ? null : names.get(i), next.getStringExtra("serverTagType"));
		}
	}

	@Test
	public void entryTypeShowsItsShopsOfTheCityNearestFirst() {
		open(new Intent(Pages.app(), CarServerPage.class).putExtra("serverTagType", "停车场"));
		assertEquals("天津▼", ((TextView) page.findViewById(R.id.switch_btn)).getText().toString());
		assertEquals(asList("和平路停车场", "南京路停车场", "空港停车场"), names());
		// The first page is short, so the list reports right away that everything has loaded.
		assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
		View first = Pages.row(list, 0);
		// A row's texts in order are name, distance, type, description and the labels of its two
		// buttons.
		assertEquals(asList("和平路停车场", "1.1km", "停车场", "24小时营业，每小时5元", "查看位置", "拨打电话"), Pages.texts(first));
		assertPictureLoaded(first.findViewById(R.id.shopPicImageview));

		Pages.row(list, 1).findViewById(R.id.shopPhoneBtn).performClick();
		confirmCall(page, "您确定要拨打电话022-23000009吗？");
		assertCalled(page, "022-23000009");

		list.performItemClick(Pages.row(list, 2), 2, 2);
		Intent detail = Pages.next(page);
		assertEquals(ShopDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("空港停车场", ((ShopInfo) detail.getSerializableExtra("shop")).getShopName());
		// The detail page receives the user's fix as strings, with longitude in jd and latitude in
		// wd.
		assertEquals("117.1902", detail.getStringExtra("jd"));
		assertEquals("39.1256", detail.getStringExtra("wd"));
	}

	@Test
	public void pullUpAddsTheNextPageAndPullDownReloadsTheFirst() {
		open(new Intent(Pages.app(), CarServerPage.class));
		// An unfiltered first page holds ten rows and, being full, shows no toast.
		assertEquals(10, list.getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		load(() -> {
			Pages.row(list, 9);
			drag(-300);
		});
		// Pulling up fetches the next page, which holds one row, so the list grows to 11 and
		// reports that all rows have loaded.
		assertEquals(11, list.getCount());
		assertEquals("空港停车场", names().get(10));
		assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
		load(() -> {
			Pages.row(list, 0);
			drag(300);
		});
		assertEquals(asList("和平路停车场", "南京路停车场", "车之家用品店"), names().subList(0, 3));
		// Pulling down replaces the rows with the first page again rather than adding to them.
		assertEquals(10, list.getCount());
	}

	@Test
	public void savedCityCityButtonAndFiltersReloadTheList() {
		// A saved city wins over the Tianjin fix, so the first load is for that city.
		MyPreferencesManager.setCity(Pages.app(), "北京");
		open(new Intent(Pages.app(), CarServerPage.class));
		TextView city = page.findViewById(R.id.switch_btn);
		assertEquals("北京▼", city.getText().toString());
		assertEquals(asList("国贸停车场", "通达汽修", "京城洗车美容"), names());

		city.performClick();
		// Picking a city reloads the list, which load() waits for.
		load(() -> Pages.pickCity(page, "天津"));
		assertEquals("天津▼", city.getText().toString());
		assertEquals(10, list.getCount());

		ListView types = page.findViewById(R.id.type_filter_listview);
		page.findViewById(R.id.type_filter_btn).performClick();
		// Lets the filter popup's list fill before it is read.
		Pages.pass(50);
		// The type row is looked up by label, so the test does not depend on the filter's order.
		int repair = names(types).indexOf("维修");
		load(() -> types.performItemClick(Pages.row(types, repair), repair, repair));
		assertEquals("维修", ((TextView) page.findViewById(R.id.type_filter_btn_title)).getText().toString());
		assertEquals(asList("滨海汽车服务中心", "北辰汽修厂"), names());

		ListView distances = page.findViewById(R.id.distance_filter_listview);
		page.findViewById(R.id.distance_filter_btn).performClick();
		load(() -> distances.performItemClick(Pages.row(distances, 3), 3, 3));
		assertEquals("2千米", ((TextView) page.findViewById(R.id.distance_filter_title)).getText().toString());
		// An empty result shows one placeholder row whose first text is the no-shops message.
		assertEquals(asList("暂无相关商家\n点击此处拨打电话咨询"), names());

		page.findViewById(R.id.type_filter_btn).performClick();
		load(() -> types.performItemClick(Pages.row(types, 0), 0, 0));
		// The type filter is reset but the distance filter stays, so only three shops remain.
		assertEquals(asList("和平路停车场", "南京路停车场", "车之家用品店"), names());
	}

	@Test
	public void shopDetailShowsTheShopCallsAndRoutes() {
		open(new Intent(Pages.app(), CarServerPage.class));
		list.performItemClick(Pages.row(list, 3), 3, 3);
		Activity detail = Pages.follow(page);
		assertEquals(asList("返回", "商家详情", "地图位置", "洁亮洗车", "洗车 美容", "普洗25元，精洗60元", "距离：", "2.2km",
				"地址：", "天津市河西区友谊路20号", "拨打电话", "商家介绍", "手工精洗，打蜡镀膜。"),
				Pages.texts(detail.getWindow().getDecorView()));
		assertPictureLoaded(detail.findViewById(R.id.shopImageview1));
		assertPictureLoaded(detail.findViewById(R.id.shopImageview2));
		// This shop has two pictures, so the third and fourth slots are hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.shopImageview3).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.shopImageview4).getVisibility());

		detail.findViewById(R.id.shopPhoneBtn).performClick();
		confirmCall(detail, "您确定要拨打电话022-23000002吗？");
		assertCalled(detail, "022-23000002");

		detail.findViewById(R.id.top_tab_bg_right_radio).performClick();
		Intent route = Pages.next(detail);
		assertEquals(CarLocationPage.class.getName(), route.getComponent().getClassName());
		// The route page receives the user's position in jd and wd and the shop's position in _jd
		// and _wd.
		assertEquals(asList("117.1902", "39.1256", "117.2150", "39.1210"), asList(route.getStringExtra("jd"),
				route.getStringExtra("wd"), route.getStringExtra("_jd"), route.getStringExtra("_wd")));
	}

	@Test
	public void locationPageShowsMeAndTheShop() {
		open(new Intent(Pages.app(), CarServerPage.class));
		Pages.row(list, 0).findViewById(R.id.shopAddressBtn).performClick();
		Activity map = Pages.follow(page);
		List<String> points = new ArrayList<String>();
		for (Marker m : ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			points.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
		}
		// The map shows two markers: the fix from open() and the position of the shop in row 0.
		assertEquals(asList("我的位置 39.1256,117.1902", "目标位置 39.13,117.201"), points);
	}

	@Test
	public void carMarkKeepsPlaceAndTimeUntilCleared() {
		CarLocationMain main = Pages.start(CarLocationMain.class);
		View clear = main.findViewById(R.id.clearLocat_btn);
		main.findViewById(R.id.dingWei_imageButton).performClick(); // before any fix
		// Without a fix, tapping the mark button stores nothing, so clear stays disabled.
		assertFalse(clear.isEnabled());
		fix(39.1, 117.2);
		main.findViewById(R.id.dingWei_imageButton).performClick();
		assertEquals("爱车标记成功", ShadowToast.getTextOfLatestToast());
		assertTrue(clear.isEnabled());
		// The first mark only stores the place and time; it opens no page.
		assertNull(Pages.next(main));

		// two hours and a quarter later
		MyPreferencesManager.setLocaTime(Pages.app(), MyPreferencesManager.getLocaTime(Pages.app()) - 135 * 60000);
		// Reopening the page recomputes the elapsed time: 135 minutes shows as 2 hours and 15
		// minutes.
		main = Pages.start(CarLocationMain.class);
		assertEquals(asList("2", "15"), asList(((TextView) main.findViewById(R.id.stopCarHour_Text)).getText().toString(),
				((TextView) main.findViewById(R.id.stopCarMinute_Text)).getText().toString()));
		fix(39.2, 117.3);
		main.findViewById(R.id.dingWei_imageButton).performClick();
		// With a mark stored, the same button opens the map, passing the current fix as jd/wd and
		// the stored mark as _jd/_wd.
		Intent map = Pages.next(main);
		assertEquals(CarLocationPage.class.getName(), map.getComponent().getClassName());
		assertEquals(asList("117.3", "39.2", "117.2", "39.1"), asList(map.getStringExtra("jd"),
				map.getStringExtra("wd"), map.getStringExtra("_jd"), map.getStringExtra("_wd")));

		// Clearing removes both place and time, so a fresh page has clear disabled and shows 0
		// hours.
		main.findViewById(R.id.clearLocat_btn).performClick();
		main = Pages.start(CarLocationMain.class);
		assertFalse(main.findViewById(R.id.clearLocat_btn).isEnabled());
		assertEquals("0", ((TextView) main.findViewById(R.id.stopCarHour_Text)).getText().toString());
	}
}
