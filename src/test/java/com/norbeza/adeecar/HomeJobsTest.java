/*
 * Tests of the home page inside the main tabs: the driving-restriction week of the city found from
 * a fix, the list of requests to move the car with call and reply actions, the notice banner, the
 * update prompt, the help, share and QR-scan paths when logged out, push-driven reloads, tab
 * switching, and the confirmation before leaving. askToMove fills in the sticker form by calling
 * the service URL directly, so a request exists before the page loads. fix() feeds a shadow
 * location, and the city looked up from it decides which restriction rules appear. Private
 * HomePage state is reached by reflection where no view path sets it.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbeza.adeecar.activity.CaptureActivity;
import com.norbeza.adeecar.activity.CarServerTagList;
import com.norbeza.adeecar.activity.GameMainPage;
import com.norbeza.adeecar.activity.HelpPage;
import com.norbeza.adeecar.activity.HomePage;
import com.norbeza.adeecar.activity.IndexPage;
import com.norbeza.adeecar.activity.MainTabPage;
import com.norbeza.adeecar.activity.UserPage;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.constants.Constant;
import com.norbeza.adeecar.model.ModuleConfigList;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Each entry is latitude then longitude.
	 */
	static final double[] TIANJIN = {39.12, 117.19}, BEIJING = {39.9, 116.4}, SHANGHAI = {31.2, 121.4};

	/** A passer-by sends the sticker page's form; returns the unique phone used. */
	static String askToMove(String bm, String msg) throws Exception {
		// "137" followed by eight digits taken from nanoTime mod 10^8 and zero-padded, so a value
		// ending in 12345 gives 13700012345.
		String pno = String.format("137%08d", System.nanoTime() % 100000000);
		// The whole body is read inside try-with-resources, so the request has completed before
		// the number is returned.
		try (InputStream in = new URL(Constant.ACTIVED_CODE_URL + bm + "&pno=" + pno + "&msg="
				+ URLEncoder.encode(msg, "UTF-8")).openStream()) {
			in.readAllBytes();
		}
		return pno;
	}

	static HomePage home(Activity tabs) {
		// The tabs host the home page as a local activity, and after login it is the current one.
		return (HomePage) ((MainTabPage) tabs).getLocalActivityManager().getCurrentActivity();
	}

	static void fix(Activity home, double[] at) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(at[0]);
		l.setLongitude(at[1]);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	static <T extends View> T v(Activity a, int id) {
		return a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String today(String z1, String z2, String z3, String z4, String z5) {
		// ISO weekday runs from Monday = 1 to Sunday = 7; days 6 and 7 give the rest-day text, and
		// Wednesday, for example, gives z3.
		int d = LocalDate.now().getDayOfWeek().getValue();
		return d > 5 ? "无" : new String[] {z1, z2, z3, z4, z5}[d - 1];
	}

	@Test
	public void limitDriveShowsTheWeekOfTheFixedCity() {
		HomePage home = Pages.start(HomePage.class);
		fix(home, TIANJIN);
		// The week boxes are filled asynchronously after the fix arrives.
		Pages.waitFor(() -> ((ViewGroup) v(home, R.id.limitLayout1)).getChildCount() > 0);
		assertEquals("天津", MyPreferencesManager.getCity(home));
		assertEquals("07:00~19:00", text(home, R.id.limitTimeTextview));
		assertEquals("5 0 1 6 2 7 3 8 4 9", String.join(" ", text(home, R.id.numTextview11), text(home, R.id.numTextview12),
				text(home, R.id.numTextview21), text(home, R.id.numTextview22), text(home, R.id.numTextview31),
				text(home, R.id.numTextview32), text(home, R.id.numTextview41), text(home, R.id.numTextview42),
				text(home, R.id.numTextview51), text(home, R.id.numTextview52)));
		assertEquals(today("5,0", "1,6", "2,7", "3,8", "4,9"), text(home, R.id.todayNum));
		int d = LocalDate.now().getDayOfWeek().getValue();
		int[] boxes = {R.id.weekLayout1, R.id.weekLayout2, R.id.weekLayout3, R.id.weekLayout4, R.id.weekLayout5};
		for (int i = 0; i < 5; i++) {
			// Only today's box uses the highlighted drawable; on a weekend d is 6 or 7, so no box
			// is highlighted.
			assertEquals(i + 1 == d ? R.drawable.xian_box_on : R.drawable.xian_box,
					shadowOf(v(home, boxes[i]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void cityWithoutRulesFallsBackToTheAlertsAndTheHelpLink() {
		HomePage home = home(Pages.logIn("13800000006", "123456"));
		fix(home, SHANGHAI);
		Pages.waitFor(() -> text(home, R.id.stateTipText).length() > 0);
		assertEquals("上海", MyPreferencesManager.getCity(home));
		assertEquals("当前没有移车通知", text(home, R.id.stateTipText));
		// A city without restriction rules hides today's numbers and their caption.
		assertEquals(View.GONE, v(home, R.id.todayNum).getVisibility());
		assertEquals(View.GONE, v(home, R.id.todayNumTip).getVisibility());
		MyPreferencesManager.logout(home);
		// After logout a fresh home page shows the logged-out state and its notice banner.
		HomePage out = Pages.start(HomePage.class);
		Pages.waitFor(() -> v(out, R.id.llyButtom_TongGao).getVisibility() == View.VISIBLE);
		fix(out, SHANGHAI);
		Pages.waitFor(() -> "没有获取最新提醒".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, v(out, R.id.nodataScrollview).getVisibility());
		assertEquals(View.VISIBLE, v(out, R.id.jihuoTextview).getVisibility());
		assertEquals(View.GONE, v(out, R.id.home_alert_lv).getVisibility());
	}

	static String minute() {
		// Minute precision only; the caller takes the time before and after sending the request,
		// so a change of minute in between is allowed for.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	static ListView alerts(HomePage home, String msg) {
		ListView lv = v(home, R.id.home_alert_lv);
		// Waits until the second child of the list shows the given message.
		Pages.waitFor(() -> lv.getChildCount() > 1 && Pages.texts(lv.getChildAt(1)).contains(msg));
		return lv;
	}

	@Test
	public void alertsListCallsAndRepliesToTheRequester() throws Exception {
		String msg = "挡住出口了 " + System.nanoTime();
		String before = minute(), pno = askToMove("A10001", msg), after = minute();
		HomePage home = home(Pages.logIn());
		fix(home, TIANJIN);
		ListView lv = alerts(home, msg);
		View row = lv.getChildAt(1);
		assertTrue(Arrays.asList(before, after).contains(((TextView) row.findViewById(R.id.time_tv)).getText().toString()));
		assertEquals(View.GONE, v(home, R.id.nodataScrollview).getVisibility());
		row.findViewById(R.id.alert_phone_btn).performClick();
		Intent call = Pages.next(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + pno, call.getDataString());
		// Tapping the row itself also dials the requester.
		lv.performItemClick(row, 1, 0);
		assertEquals("tel:" + pno, Pages.next(home).getDataString());
		row.findViewById(R.id.alert_message_btn).performClick();
		// The reply button sends a message to the requester, and its text is checked as it
		// arrived.
		Pages.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Pages.lastSms(pno).contains("车主已收到您的移车请求"));
	}

	@Test
	public void noRequestsShowsTheEmptyStateAndTodaysNumbers() {
		HomePage home = home(Pages.logIn("13800000006", "123456"));
		fix(home, BEIJING);
		Pages.waitFor(() -> text(home, R.id.stateTipText).length() > 0);
		assertEquals("当前没有移车通知", text(home, R.id.stateTipText));
		assertEquals(View.GONE, v(home, R.id.home_alert_lv).getVisibility());
		assertEquals(View.GONE, v(home, R.id.jihuoTextview).getVisibility());
		assertEquals("07:00~20:00", text(home, R.id.limitTimeTextview));
		assertEquals(today("1,6", "2,7", "3,8", "4,9", "5,0"), text(home, R.id.todayNum));
	}

	@Test
	public void noticeBannerOpensTheNoticeAndCloses() throws Exception {
		HomePage home = Pages.start(HomePage.class);
		View banner = v(home, R.id.llyButtom_TongGao);
		Pages.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("本周六凌晨0点至2点系统维护，期间移车通知可能延迟", text(home, R.id.llyText_TongGao));
		assertEquals(View.VISIBLE, v(home, R.id.limitLayout1).getVisibility());
		v(home, R.id.llyText_TongGao).performClick();
		Intent notice = Pages.next(home);
		assertEquals(HelpPage.class.getName(), notice.getComponent().getClassName());
		assertEquals("http://service.example/notice/index.jsp", notice.getStringExtra("url"));
		assertEquals("智能移车通告", notice.getStringExtra("title"));
		v(home, R.id.llyButtom_TongGao_close).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// module config with the notice and the limit module switched off
		ModuleConfigList off = new ModuleConfigList(), xx = new ModuleConfigList();
		off.setBm("notice");
		off.setZt("N");
		xx.setBm("xianxing");
		xx.setZt("N");
		// The private module list is set and the private getIsTonggao is called by reflection, so
		// the branch for disabled modules runs without a server config.
		Field list = HomePage.class.getDeclaredField("moduleconfiglist");
		list.setAccessible(true);
		list.set(home, new ArrayList<ModuleConfigList>(Arrays.asList(off, xx)));
		// The banner is made visible first, so seeing it GONE afterwards shows that the method hid
		// it.
		banner.setVisibility(View.VISIBLE);
		Method apply = HomePage.class.getDeclaredMethod("getIsTonggao");
		apply.setAccessible(true);
		apply.invoke(home);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, v(home, R.id.limitLayout1).getVisibility());
	}

	static AlertDialog update() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is excluded to find the update prompt
			// rather than a loading dialog.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void newerServerVersionOffersTheUpdate() {
		HomePage home = Pages.start(HomePage.class);
		Pages.waitFor(() -> update() != null);
		AlertDialog dialog = update();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("违章查询支持更多城市"));
		// Accepting the update opens the download page with ACTION_VIEW.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Pages.pass(0);
		Intent open = Pages.next(home);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.homepage.example/", open.getDataString());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		// Sets the installed version name to match what the server reports, so no update is
		// offered.
		shadowOf(Pages.app().getPackageManager()).getInternalMutablePackageInfo(Pages.app().getPackageName()).versionName = "1.1";
		HomePage home = Pages.start(HomePage.class);
		Pages.waitFor(() -> v(home, R.id.llyButtom_TongGao).getVisibility() == View.VISIBLE);
		// The sleep and the pass give the version check time to answer, so the null result is not
		// just too early a look.
		Thread.sleep(500);
		Pages.pass(100);
		assertNull(update());
	}

	@Test
	public void notLoggedInHelpShareAndScan() throws Exception {
		HomePage home = Pages.start(HomePage.class);
		assertEquals(View.VISIBLE, v(home, R.id.jihuoTextview).getVisibility());
		v(home, R.id.jihuoTextview).performClick();
		Activity help = Pages.follow(home);
		assertEquals("如何激活", text(help, R.id.title_tv));
		assertEquals("http://www.homepage.example", help.getIntent().getStringExtra("url"));
		v(home, R.id.right_btn).performClick();
		Intent chooser = Pages.next(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("智能移车，方便你我他 http://www.homepage.example/", share.getStringExtra(Intent.EXTRA_TEXT));
		v(home, R.id.left_btn).performClick();
		Activity scan = Pages.follow(home);
		assertTrue(scan instanceof CaptureActivity);
		// The page's private camera is read by reflection so a preview frame can be fed to it.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		String url = "http://www.homepage.example/doc.html";
		BitMatrix qr = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size.width, size.height);
		// A YUV 4:2:0 frame holds width*height*3/2 bytes. Only the luminance plane, the first
		// width*height bytes, is filled: 0 for dark modules and 255 for light ones.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		Intent opened = Pages.next(scan);
		assertEquals(HelpPage.class.getName(), opened.getComponent().getClassName());
		assertEquals(url, opened.getStringExtra("url"));
		// After decoding a link, the scan page opens it and finishes.
		assertTrue(scan.isFinishing());
	}

	@Test
	public void pushMessageReloadsTheAlerts() throws Exception {
		HomePage home = home(Pages.logIn());
		fix(home, TIANJIN);
		ListView lv = v(home, R.id.home_alert_lv);
		Pages.waitFor(() -> lv.getChildCount() > 1);
		String msg = "推送刷新 " + System.nanoTime();
		askToMove("A10001", msg);
		// setPackage limits the broadcast to the app's own receivers.
		Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(home.getPackageName());
		push.putExtra("message", new MiPushMessage(msg, null, MyPreferencesManager.getAlias(home)));
		home.sendBroadcast(push);
		alerts(home, msg);
		// Once the account is switched, the same push reloads into the empty state.
		MyPreferencesManager.setUno(home, "13800000006"); // now an account without requests
		home.sendBroadcast(push);
		Pages.waitFor(() -> text(home, R.id.stateTipText).length() > 0);
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(View.VISIBLE, v(home, R.id.nodataScrollview).getVisibility());
	}

	@Test
	public void mainTabsSwitchAndBackAsksBeforeExit() {
		MainTabPage tabs = (MainTabPage) Pages.logIn("13800000006", "123456");
		Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof HomePage);
		// The order ends on tab 1, so the loop finishes back on the home page.
		int[] buttons = {R.id.maintab_bottom_tabbtn2, R.id.maintab_bottom_tabbtn3, R.id.maintab_bottom_tabbtn4, R.id.maintab_bottom_tabbtn1};
		Class<?>[] pages = {CarServerTagList.class, GameMainPage.class, UserPage.class, HomePage.class};
		for (int i = 0; i < 4; i++) {
			tabs.findViewById(buttons[i]).performClick();
			Activity shown = tabs.getLocalActivityManager().getCurrentActivity();
			assertEquals(pages[i], shown.getClass());
			assertTrue(((RadioButton) tabs.findViewById(buttons[i])).isChecked());
			// The tab host must show the decor view of the page that was switched to.
			assertSame(shown.getWindow().getDecorView(), tabs.getTabHost().getCurrentView());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling closes the dialog and keeps the tabs running; confirming the second time
		// finishes the tabs together with the home page and tab4.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(tabs.isFinishing());
		tabs.dispatchKeyEvent(back);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		assertTrue(tabs.isFinishing());
		assertTrue(home.isFinishing());
		assertTrue(tabs.getLocalActivityManager().getActivity("tab4").isFinishing());
	}

	@Test
	public void indexPageRegistersWithTheApplication() {
		Activity index = Pages.start(IndexPage.class);
		// exit() finishes the index page, so the page must have registered itself with the
		// application when created.
		ExampleApplication.getInstance().exit();
		assertTrue(index.isFinishing());
	}
}
