/*
 * Drives the account screens end to end under Robolectric: the welcome guide, start page, QR
 * activation, login, password reset, logout and account initialisation. Small helpers type into
 * and click views by id, read the latest toast, and use Pages to start activities, follow the
 * intents they launch and poll until asynchronous replies land. SMS codes come from Pages.lastSms,
 * so a code must be requested before it is typed. The tests share server-side accounts: the reset
 * test restores 13900000004's password to 123456 because the logout test logs in with it, and
 * sticker A10001 belongs to 13800000001 in both the login and scanner tests.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbeza.adeecar.activity.ActivePage;
import com.norbeza.adeecar.activity.CaptureActivity;
import com.norbeza.adeecar.activity.HelpPage;
import com.norbeza.adeecar.activity.HomePage;
import com.norbeza.adeecar.activity.LoginPage;
import com.norbeza.adeecar.activity.MainTabPage;
import com.norbeza.adeecar.activity.Resetpwd;
import com.norbeza.adeecar.activity.SplashPage;
import com.norbeza.adeecar.activity.StartPage;
import com.norbeza.adeecar.activity.UserPage;
import com.norbeza.adeecar.activity.UserSettingPage;
import com.norbeza.adeecar.activity.WelcomePage;
import com.norbeza.adeecar.constants.Constant;
import com.norbeza.adeecar.mipush.MiMessageReceiver;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;

import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static void click(Activity page, int id) {
		page.findViewById(id).performClick();
	}

	private static void awaitToast(String text) {
		// Server replies arrive asynchronously, so this polls until the latest toast matches
		// instead of asserting at once.
		Pages.waitFor(() -> text.equals(toast()));
	}

	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static Intent awaitNext(Activity page) {
		// A one-element array is used because a lambda cannot assign a local. Each poll stores its
		// result, and the wait stops at the first non-null intent.
		Intent[] next = new Intent[1];
		Pages.waitFor(() -> (next[0] = Pages.next(page)) != null);
		return next[0];
	}

	private static String code(String phone) {
		// Takes the first run of six digits in the last SMS to that phone and fails the test if
		// there is none.
		Matcher m = Pattern.compile("\\d{6}").matcher(Pages.lastSms(phone));
		assertTrue(m.find());
		return m.group();
	}

	/** Shows the QR code of text to the scanner's camera as a 640x480 NV21 frame. */
	private static void showCode(Activity scanner, String text) throws Exception {
		// The 400x400 code sits at offset (120, 40), which centres it because 120+400+120 = 640
		// and 40+400+40 = 480.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// An NV21 frame is a full luma plane (640*480 = 307200 bytes) followed by half as much
		// interleaved chroma, 460800 bytes in all. Only luma is written, so the chroma stays 0.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && qr.get(x - 120, y - 40);
				// Dark modules become 0 and everything else, the border included, becomes 255,
				// giving the decoder full contrast.
				frame[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		// The scanner's camera is read from its private field and then fed the frame as a preview
		// callback.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** StartPage's 激活 and a scan of the sticker's code: the intent the scanner then starts. */
	private static Intent scan(String text) throws Exception {
		StartPage start = Pages.start(StartPage.class);
		click(start, R.id.activte_btn);
		Activity scanner = Pages.follow(start);
		assertEquals(CaptureActivity.class, scanner.getClass());
		showCode(scanner, text);
		// The scanner finishes whether it accepts the code or not. Next is null when it started
		// nothing, as in the refusal test.
		Pages.waitFor(() -> scanner.isFinishing());
		return Pages.next(scanner);
	}

	private static Intent activate(Intent activePage, String phone, String pwd) {
		Activity page = Pages.start(activePage);
		type(page, R.id.phone_edit, phone);
		// The code is requested and its toast awaited first, because code(phone) reads an SMS that
		// exists only after the server sent it.
		click(page, R.id.auth_get_btn);
		awaitToast("验证码已发送");
		type(page, R.id.pwd_edit, pwd);
		type(page, R.id.auth_edit, code(phone));
		click(page, R.id.active_btn);
		return awaitNext(page);
	}

	private static void swipeLeft(ViewPager pager) {
		// Drags 240 pixels left from x=280 to x=40. Twelve moves in 20-pixel steps are stamped
		// t+40 through t+260 by t + 300 - x, and the release comes at t+300. The 1000 ms pass lets
		// the pager settle on its new page.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
		for (int x = 260; x >= 40; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, 200, 0));
		Pages.pass(1000);
	}

	@Test
	public void welcomeGuideSwipesToStartPageAndIsShownOnce() {
		WelcomePage guide = Pages.start(WelcomePage.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_vp);
		// There are three guide pages. Two swipes reach index 2, the last, without leaving; only a
		// third swipe past the end starts StartPage and finishes the guide.
		assertEquals(3, pager.getAdapter().getCount());
		swipeLeft(pager);
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertNull(Pages.next(guide));
		swipeLeft(pager);
		assertEquals(StartPage.class.getName(), name(Pages.next(guide)));
		assertTrue(guide.isFinishing());

		// A second run can leave the last page by tapping its image. SplashPage, started
		// afterwards, forwards to StartPage once 2000 ms have passed.
		WelcomePage again = Pages.start(WelcomePage.class);
		swipeLeft((ViewPager) again.findViewById(R.id.welcome_vp));
		swipeLeft((ViewPager) again.findViewById(R.id.welcome_vp));
		again.findViewById(R.id.welcome_img3).performClick();
		assertEquals(StartPage.class.getName(), name(Pages.next(again)));
		SplashPage splash = Pages.start(SplashPage.class);
		Pages.pass(2000);
		assertEquals(StartPage.class.getName(), name(Pages.next(splash)));
	}

	@Test
	public void startPageOpensLoginScanHelpAndPreview() {
		StartPage start = Pages.start(StartPage.class);
		click(start, R.id.login_btn);
		assertEquals(LoginPage.class.getName(), name(Pages.next(start)));
		click(start, R.id.activte_btn);
		assertEquals(CaptureActivity.class.getName(), name(Pages.next(start)));
		click(start, R.id.helpBtn);
		Intent help = Pages.next(start);
		assertEquals(HelpPage.class.getName(), name(help));
		// The help URL travels to HelpPage as the "url" extra and is what its WebView loads.
		assertEquals(Constant.USING_HELP, help.getStringExtra("url"));
		assertEquals(Constant.USING_HELP, shadowOf((WebView) Pages.start(help).findViewById(R.id.webview)).getLastLoadedUrl());
		click(start, R.id.preview_btn);
		// Preview opens the tabbed main screen without any login.
		assertEquals(MainTabPage.class, Pages.follow(start).getClass());
	}

	@Test
	public void activationByQrCodeSignsUpLogsInAndRegistersTheAlias() throws Exception {
		String phone = "13700000005";
		// A sticker code is the activation URL prefix followed by the sticker id, which the
		// scanner passes on as the "bm" extra.
		Intent active = scan(Constant.ACTIVED_CODE_URL + "A10005");
		assertEquals(ActivePage.class.getName(), name(active));
		assertEquals("A10005", active.getStringExtra("bm"));
		Activity page = Pages.start(active);
		// The empty-field checks come first: requesting a code without a phone, and activating
		// with nothing filled in, each answer with a toast.
		click(page, R.id.auth_get_btn);
		assertEquals("请输入手机号码", toast());
		click(page, R.id.active_btn);
		assertEquals("手机号、密码或验证码为空，请完善内容", toast());
		type(page, R.id.phone_edit, phone);
		click(page, R.id.auth_get_btn);
		awaitToast("验证码已发送");
		Pages.pass(1000);
		Button auth = (Button) page.findViewById(R.id.auth_get_btn);
		// After 1000 ms the resend button shows 89 seconds left, so its countdown starts at 90,
		// and the button stays disabled while it runs.
		assertEquals("重发 (89″)", auth.getText().toString());
		assertFalse(auth.isEnabled());
		type(page, R.id.auth_edit, code(phone));
		// Five characters are rejected as too short.
		type(page, R.id.pwd_edit, "abc12");
		click(page, R.id.active_btn);
		assertEquals("密码需大于6位", toast());
		// The accepted password contains & and +, which carry meaning in a query string. Logging
		// in with it at the end checks that it was stored as typed.
		type(page, R.id.pwd_edit, "abc&1+23");
		click(page, R.id.active_btn);
		assertEquals(MainTabPage.class.getName(), name(awaitNext(page)));
		Pages.waitFor(() -> MyPreferencesManager.getUserAlias(page, phone) != null);
		String alias = MyPreferencesManager.getUserAlias(page, phone);
		// The new alias starts with the sticker id and an underscore. It is saved both for this
		// phone and as the current alias.
		assertTrue(alias.startsWith("A10005_"));
		assertEquals(alias, MyPreferencesManager.getAlias(page));
		assertTrue(ShadowToast.showedToast("Set tag and alias success"));
		assertTrue(MyPreferencesManager.isLogined(page));
		assertEquals(phone, MyPreferencesManager.getUno(page));
		assertTrue(MyPreferencesManager.getUSER_BM(page).startsWith("U"));
		Object pushReceiver = null;
		// Keeps the last registered MiMessageReceiver, whose mAlias field must hold the same
		// alias.
		for (ShadowApplication.Wrapper w : shadowOf(Pages.app()).getRegisteredReceivers()) {
			pushReceiver = w.broadcastReceiver instanceof MiMessageReceiver ? w.broadcastReceiver : pushReceiver;
		}
		assertEquals(alias, ReflectionHelpers.getField(pushReceiver, "mAlias"));
		assertEquals(MainTabPage.class, Pages.logIn(phone, "abc&1+23").getClass());
	}

	@Test
	public void scannerRefusesActivatedUnknownAndForeignCodes() throws Exception {
		// scan returns null for each refused code: one already activated, one unknown, and a URL
		// without the sticker prefix. Each refusal has its own toast.
		assertNull(scan(Constant.ACTIVED_CODE_URL + "A10001"));
		assertEquals("该挪车贴已激活，请直接登录", toast());
		assertNull(scan(Constant.ACTIVED_CODE_URL + "Z99999"));
		assertEquals("无效的挪车贴", toast());
		assertNull(scan("http://example.org/"));
		assertEquals("不是有效的挪车贴二维码", toast());
	}

	@Test
	public void loginSavesTheUserFlagsAndAlias() {
		LoginPage page = Pages.start(LoginPage.class);
		click(page, R.id.login_btn);
		assertEquals("手机号码和密码不能为空", toast());
		// A known phone with a wrong password stays on LoginPage and shows an error toast.
		type(page, R.id.phone_edit, "13800000001");
		type(page, R.id.pwd_edit, "65&43+21");
		click(page, R.id.login_btn);
		awaitToast("手机号或密码错误");
		assertNull(Pages.next(page));
		SharedPreferences sp = Pages.app().getSharedPreferences(Constant.SP_SYSTEM, 0);
		// Every flag is set true first, so after login only the flags the server reply turns on
		// can still be true.
		for (String flag : "KHS ISYZ ISZH ISPHONE ISSMS ISLiuYan ISVIP ISHuiBo ISNight ISKHSHB ISJIANBAN ISKHSJB".split(" ")) {
			sp.edit().putBoolean(flag, true).commit();
		}
		assertEquals(MainTabPage.class, Pages.logIn("13800000001", "123456").getClass());
		TreeSet<String> on = new TreeSet<String>();
		for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
			if (Boolean.TRUE.equals(e.getValue())) {
				on.add(e.getKey());
			}
		}
		// For this account only ISVIP and the login flag stay true. TreeSet ordering keeps the
		// string stable, with uppercase sorting before lowercase.
		assertEquals("[ISVIP, logined]", on.toString());
		assertEquals("U1001", MyPreferencesManager.getUSER_BM(page));
		assertEquals("老王", MyPreferencesManager.getUserNc(page));
		assertEquals("123456", MyPreferencesManager.getPwd(page));
		String alias = MyPreferencesManager.getUserAlias(page, "13800000001");
		assertTrue(alias.startsWith("A10001_"));
		assertEquals(alias, MyPreferencesManager.getAlias(page));
		// Logging in again keeps the alias already saved for this phone instead of making a new
		// one.
		assertEquals(MainTabPage.class, Pages.logIn("13800000001", "123456").getClass());
		assertEquals(alias, MyPreferencesManager.getUserAlias(page, "13800000001"));
	}

	private static void setPassword(String phone, String pwd) throws Exception {
		// Type 17 asks the server to send a code to the phone. Type 16 then resets the password
		// using the code read from that SMS.
		Utility.getJSONData(URLProcessor.buildApiURL(17) + "&pno=" + phone);
		Utility.getJSONData(URLProcessor.buildApiURL(16) + "&pno=" + phone + "&ppwd=" + pwd + "&pcode=" + code(phone));
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		String phone = "13900000004";
		try {
			LoginPage login = Pages.start(LoginPage.class);
			click(login, R.id.repwd);
			Activity page = Pages.follow(login);
			assertEquals(Resetpwd.class, page.getClass());
			click(page, R.id.retrieve_active_btn);
			assertEquals("手机号、密码或验证码为空，请完善内容", toast());
			click(page, R.id.retrieve_auth_get_btn);
			assertEquals("请输入手机号码", toast());
			type(page, R.id.retrieve_phone_edit, phone);
			click(page, R.id.retrieve_auth_get_btn);
			awaitToast("验证码已发送");
			Pages.pass(1000);
			// The reset countdown starts at 120 seconds, so 1000 ms later the button reads 119.
			assertEquals("重发 (119″)", ((Button) page.findViewById(R.id.retrieve_auth_get_btn)).getText().toString());
			type(page, R.id.retrieve_pwd_edit, "65432");
			type(page, R.id.retrieve_auth_edit, code(phone));
			click(page, R.id.retrieve_active_btn);
			assertEquals("密码需大于6位", toast());
			type(page, R.id.retrieve_pwd_edit, "65&43+21");
			// Prefixing 0 makes the code seven digits long, which the server answers with the
			// wrong-code toast.
			type(page, R.id.retrieve_auth_edit, "0" + code(phone));
			click(page, R.id.retrieve_active_btn);
			awaitToast("验证码错误");
			type(page, R.id.retrieve_auth_edit, code(phone));
			click(page, R.id.retrieve_active_btn);
			assertEquals(LoginPage.class.getName(), name(awaitNext(page)));
			assertEquals("密码已重置，请重新登录", toast());
			assertEquals(MainTabPage.class, Pages.logIn(phone, "65&43+21").getClass());
		} finally {
			// Runs even when an assertion failed, because the logout test logs in with 123456.
			setPassword(phone, "123456");
		}
	}

	@Test
	public void logoutFromUserPageThenFromUserSettingPage() {
		String phone = "13900000004";
		MainTabPage tabs = (MainTabPage) Pages.logIn(phone, "123456");
		String alias = MyPreferencesManager.getUserAlias(tabs, phone);
		// Tab 4 hosts UserPage inside MainTabPage's LocalActivityManager, so the current child
		// activity is fetched from there.
		tabs.bottomBtnAction(tabs.findViewById(R.id.maintab_bottom_tabbtn4));
		UserPage user = (UserPage) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("退出登录", ((Button) user.findViewById(R.id.logoutBtn)).getText().toString());
		click(user, R.id.logoutBtn);
		// Logging out from UserPage goes to StartPage, finishes the tab host and clears the login
		// and phone, yet the alias saved for the phone survives.
		assertEquals(StartPage.class.getName(), name(Pages.next(user)));
		assertTrue(tabs.isFinishing());
		assertFalse(MyPreferencesManager.isLogined(user));
		assertNull(MyPreferencesManager.getUno(user));
		assertEquals(alias, MyPreferencesManager.getUserAlias(user, phone));

		tabs = (MainTabPage) Pages.logIn(phone, "123456");
		HomePage home = (HomePage) tabs.getLocalActivityManager().getCurrentActivity();
		// The second path logs out from UserSettingPage, which returns to LoginPage and finishes
		// the home tab.
		Activity settings = Pages.start(new Intent(home, UserSettingPage.class));
		assertEquals(phone, ((TextView) settings.findViewById(R.id.phone_num_tv)).getText().toString());
		click(settings, R.id.logout_btn);
		Intent login = awaitNext(settings);
		assertEquals(LoginPage.class.getName(), name(login));
		assertTrue(home.isFinishing());
		assertFalse(MyPreferencesManager.isLogined(home));
		assertEquals(alias, MyPreferencesManager.getUserAlias(home, phone));
	}

	@Test
	public void initialiseAccountLogsOutAndFreesTheSticker() throws Exception {
		// A fresh sticker, A10006, is activated for a new phone, so initialising it touches no
		// account the other tests use.
		Intent active = scan(Constant.ACTIVED_CODE_URL + "A10006");
		MainTabPage tabs = (MainTabPage) Pages.start(activate(active, "13700000006", "abc123"));
		tabs.bottomBtnAction(tabs.findViewById(R.id.maintab_bottom_tabbtn4));
		UserPage user = (UserPage) tabs.getLocalActivityManager().getCurrentActivity();
		click(user, R.id.settingBtn);
		Activity settings = Pages.follow(user);
		click(settings, R.id.clearAccountBtn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("初始化账户会清除用户信息，您确定要这么做", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(StartPage.class.getName(), name(awaitNext(settings)));
		assertTrue(tabs.isFinishing());
		assertFalse(MyPreferencesManager.isLogined(settings));
		// After initialisation the same sticker scans as unactivated again and opens ActivePage
		// with its id.
		assertEquals("A10006", scan(Constant.ACTIVED_CODE_URL + "A10006").getStringExtra("bm"));
	}
}
