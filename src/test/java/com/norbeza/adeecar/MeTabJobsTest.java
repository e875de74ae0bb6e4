/*
 * Tests the Me tab and the pages it opens, against the live backend under seed user PHONE. me()
 * logs in and selects tab 4. tap() clicks a view and returns the intent it started, or null.
 * rename() and submit() click 保存 and wait for a new toast. The tests cover logged-out gating, the
 * logged-in links, renaming and feedback. The rename test changes shared server state, so it
 * restores the old name in finally.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norbeza.adeecar.activity.AboutPage;
import com.norbeza.adeecar.activity.FeedbackPage;
import com.norbeza.adeecar.activity.HelpPage;
import com.norbeza.adeecar.activity.LoginPage;
import com.norbeza.adeecar.activity.MainTabPage;
import com.norbeza.adeecar.activity.ModifyNamePage;
import com.norbeza.adeecar.activity.SysSettingPage;
import com.norbeza.adeecar.activity.UserInfoPage;
import com.norbeza.adeecar.activity.UserPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

	static final String PHONE = "13800000003", PWD = "123456";

	/** Logs in and taps the Me tab. */
	static UserPage me() {
		MainTabPage tabs = (MainTabPage) Pages.logIn(PHONE, PWD);
		tabs.findViewById(R.id.maintab_bottom_tabbtn4).performClick();
		// Tab content runs as a child activity of the tab host, so the Me page comes from the
		// LocalActivityManager rather than from a started intent.
		return (UserPage) tabs.getLocalActivityManager().getCurrentActivity();
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static Intent tap(Activity page, int id) {
		page.findViewById(id).performClick();
		// Returns null when the click started nothing, which lets tests assert that a gated button
		// did not open its page.
		return Pages.next(page);
	}

	@Test
	public void userPageFollowsTheLoginAndOpensItsPages() {
		// Started directly, without logging in, so the page shows its logged-out state and 登录 on
		// the button.
		UserPage out = Pages.start(UserPage.class);
		assertEquals("登录", text(out, R.id.logoutBtn));
		for (int id : new int[] { R.id.userInfoBtn, R.id.settingBtn }) {
			// Each gated button starts nothing and toasts 请先登录.
			assertEquals(null, tap(out, id));
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(LoginPage.class.getName(), tap(out, R.id.logoutBtn).getComponent().getClassName());

		UserPage page = me();
		assertEquals("退出登录", text(page, R.id.logoutBtn));
		String nc = text(page, R.id.userNameTextview);
		assertTrue(!nc.isEmpty());
		page.findViewById(R.id.userInfoBtn).performClick();
		assertEquals(nc, text(Pages.follow(page), R.id.unameTextview));
		assertEquals(SysSettingPage.class.getName(), tap(page, R.id.settingBtn).getComponent().getClassName());
		assertEquals(AboutPage.class.getName(), tap(page, R.id.aboutBtn).getComponent().getClassName());
		help(page, R.id.ruzhuBtn, "商家入住", "http://m.carhelp.example/business.html");
		help(page, R.id.dailiBtn, "代理申请", "http://form.iqibiao.com/view.php?id=893839");
	}

	static void help(Activity page, int id, String title, String url) {
		page.findViewById(id).performClick();
		Activity help = Pages.follow(page);
		assertEquals(HelpPage.class, help.getClass());
		assertEquals(title, text(help, R.id.title_tv));
		assertEquals(url, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl().trim());
	}

	/** Types name in ModifyNamePage, taps 保存 and returns the toast. */
	static String rename(ModifyNamePage page, String name) {
		((EditText) page.findViewById(R.id.userNameEdittext)).setText(name);
		// The count is taken before the click, so the wait ends only on a new toast and not on an
		// earlier one with the same text.
		int n = ShadowToast.shownToastCount();
		page.findViewById(R.id.right_btn).performClick();
		Pages.waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void modifyNamePageChangesTheNicknameOnTheServer() {
		UserPage page = me();
		page.findViewById(R.id.userInfoBtn).performClick();
		// Built with its own controller so it can be paused and resumed later, to make it reload
		// the nickname.
		ActivityController<UserInfoPage> c = Robolectric.buildActivity(UserInfoPage.class, Pages.next(page)).setup();
		UserInfoPage info = c.get();
		assertEquals(PHONE, text(info, R.id.phoneTextview));
		assertEquals(PWD, text(info, R.id.pwdTextview));
		// Switches between two names so every run really changes the stored one: if old is "老 张"
		// the new name is "张&哥", otherwise it is "老 张".
		String old = text(info, R.id.unameTextview), name = old.equals("老 张") ? "张&哥" : "老 张";
		info.findViewById(R.id.unameBtn).performClick();
		ModifyNamePage m = (ModifyNamePage) Pages.follow(info);
		assertEquals(old, text(m, R.id.userNameEdittext));
		// A name of spaces only is rejected, and the page stays open.
		assertEquals("昵称不能为空", rename(m, "  "));
		assertFalse(m.isFinishing());
		try {
			assertEquals("修改完成", rename(m, name));
			assertTrue(m.isFinishing());
			c.pause().resume();
			assertEquals(name, text(info, R.id.unameTextview));
			// Logs in again, so the new nickname is read back from the server and not from this
			// page.
			assertEquals(name, text(me(), R.id.userNameTextview));
		} finally {
			// Restores the old name through a fresh ModifyNamePage even when an assertion fails,
			// so later runs start from the same server state.
			rename(Pages.start(ModifyNamePage.class), old);
		}
	}

	@Test
	public void aboutPageDialsCopiesQqAndNeedsALoginForFeedback() {
		AboutPage out = Pages.start(AboutPage.class);
		// Without a login, feedback starts nothing.
		assertEquals(null, tap(out, R.id.feedbackBtn));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent call = tap(out, R.id.callBtn);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		tap(out, R.id.qqBtn);
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) out.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("100000000", clip.getText().toString());
		// After logging in, the same About page opens feedback, so the login is checked at click
		// time.
		UserPage page = me();
		assertEquals(FeedbackPage.class.getName(), tap(out, R.id.feedbackBtn).getComponent().getClassName());
		page.findViewById(R.id.aboutBtn).performClick();
		assertEquals(FeedbackPage.class.getName(), tap(Pages.follow(page), R.id.feedbackBtn).getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsContentAndContactAndClearsWhenStored() {
		UserPage me = me();
		me.findViewById(R.id.aboutBtn).performClick();
		Activity about = Pages.follow(me);
		about.findViewById(R.id.feedbackBtn).performClick();
		FeedbackPage page = (FeedbackPage) Pages.follow(about);
		EditText content = page.findViewById(R.id.contentEditText), mail = page.findViewById(R.id.mailEditText);
		assertEquals("内容不能为空", submit(page));
		content.setText("地图 加载慢");
		assertEquals("联系方式不能为空", submit(page));
		mail.setText("me@example.com");
		assertEquals("感谢您的反馈", submit(page));
		// After a successful submit, both fields are empty.
		assertEquals("", content.getText().toString() + mail.getText());
	}

	static String submit(Activity page) {
		int n = ShadowToast.shownToastCount();
		page.findViewById(R.id.right_btn).performClick();
		Pages.waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}
}
