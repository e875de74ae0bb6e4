/*
 * Robolectric tests that log in as a shared account and drive the user-setting, system-setting,
 * user-edit and suggestion pages. They check switch states, enabled states, toast texts and which
 * page each tap opens. The helpers chain together: sysSettings and userSettings open a page, tap
 * clicks an enabled view and blocks until a given number of new toasts has appeared, and edit and
 * save type into UserEditPage and press its save button. Tests that change the account first
 * record its old values. In finally blocks they open a fresh page and tap or save again, so other
 * tests and reruns find the same nickname, password and flags.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norbeza.adeecar.activity.HistoryPage;
import com.norbeza.adeecar.activity.MainTabPage;
import com.norbeza.adeecar.activity.SuggestPage;
import com.norbeza.adeecar.activity.SysSettingPage;
import com.norbeza.adeecar.activity.UserEditPage;
import com.norbeza.adeecar.activity.UserInfoPage;
import com.norbeza.adeecar.activity.UserSettingPage;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * The same account MeTabJobsTest uses, which is why the tests here put back whatever they
	 * change on it.
	 */
	static final String PHONE = MeTabJobsTest.PHONE, PWD = MeTabJobsTest.PWD;
	static final int YZ = R.id.yzSwithcButton, NO_NUMBER = R.id.noNumberNoticeButton, SMS = R.id.togetherSMSNoticeButton,
			CALL = R.id.callSwithcButton, TIXING = R.id.tixingSwithcButton, KHSJB = R.id.isKHSJBButton;

	static String text(Activity page, int id) {
		return MeTabJobsTest.text(page, id);
	}

	/** Logs in, taps the home page's user button and returns the UserSettingPage it opens. */
	static ActivityController<UserSettingPage> userSettings() {
		MainTabPage tabs = (MainTabPage) Pages.logIn(PHONE, PWD);
		Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.left_btn).performClick();
		// The click only starts an intent; Pages.next returns it and setup() runs the page up to
		// resumed. The controller is returned rather than the page so a test can pause and resume
		// it later.
		return Robolectric.buildActivity(UserSettingPage.class, Pages.next(home)).setup();
	}

	/** Logs in, taps the Me tab's 设置 and returns the SysSettingPage. */
	static SysSettingPage sysSettings() {
		Activity me = MeTabJobsTest.me();
		me.findViewById(R.id.settingBtn).performClick();
		return (SysSettingPage) Pages.follow(me);
	}

	static boolean on(Activity page, int id) {
		return ((CompoundButton) page.findViewById(id)).isChecked();
	}

	static boolean enabled(Activity page, int id) {
		return page.findViewById(id).isEnabled();
	}

	/** Taps an enabled view and waits for that many toasts. */
	static String tap(Activity page, int id, int toasts) {
		assertTrue(enabled(page, id));
		// The count is read before the click so toasts left over from earlier steps cannot satisfy
		// the wait. If more than the expected number arrive, the text returned is whichever came
		// last.
		int n = ShadowToast.shownToastCount();
		page.findViewById(id).performClick();
		Pages.waitFor(() -> ShadowToast.shownToastCount() >= n + toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens UserEditPage from a row of UserSettingPage, types value and saves. */
	static UserEditPage edit(Activity from, int row, int type, String title, String value) {
		from.findViewById(row).performClick();
		Intent intent = Pages.next(from);
		assertEquals(type, intent.getIntExtra("intentType", -1));
		UserEditPage page = (UserEditPage) Pages.start(intent);
		assertEquals(title, text(page, R.id.title_tv));
		return save(page, value);
	}

	static UserEditPage save(UserEditPage page, String value) {
		EditText et = page.findViewById(R.id.user_edit_et);
		// Typing x first gives the delete icon something to clear, so every save also checks that
		// the icon empties the field. The save button is pressed without waiting; callers that
		// expect success wait for isFinishing themselves.
		et.setText("x");
		page.findViewById(R.id.delete_iv).performClick();
		assertEquals("", et.getText().toString());
		et.setText(value);
		page.findViewById(R.id.sysSetting_btn).performClick();
		return page;
	}

	@Test
	public void userSettingPageSavesNicknameAndPasswordOnTheServer() {
		ActivityController<UserSettingPage> c = userSettings();
		UserSettingPage set = c.get();
		assertEquals(PHONE, text(set, R.id.phone_num_tv));
		Pages.waitFor(() -> text(set, R.id.nicheng_tv).length() > 0);
		// Picks the other of two names so the save always changes the value: an old name of 车友甲
		// gives 车友乙, and anything else gives 车友甲.
		String old = text(set, R.id.nicheng_tv), name = old.equals("车友甲") ? "车友乙" : "车友甲";
		try {
			UserEditPage e = edit(set, R.id.user_set_nicheng_ll, 0, "昵称", name);
			Pages.waitFor(e::isFinishing);
			// The nickname view must show the new name after the controller goes through a pause
			// and resume.
			c.pause().resume();
			Pages.waitFor(() -> text(set, R.id.nicheng_tv).equals(name));
			e = edit(set, R.id.user_set_pwd_ll, 1, "密码", "654321");
			Pages.waitFor(e::isFinishing);
			// The stored password must show on UserInfoPage, and logging in with it must succeed.
			assertEquals("654321", text(Pages.start(UserInfoPage.class), R.id.pwdTextview));
			Pages.logIn(PHONE, "654321");
		} finally {
			// Runs even after a failed assertion, putting back PWD and the old nickname through
			// the edit page.
			restore(1, PWD);
			restore(0, old);
		}
		assertEquals(SuggestPage.class.getName(), tapOpens(set, R.id.user_set_suggest_ll));
		set.findViewById(R.id.right_btn).performClick();
		// The right button and the back key both finish the page with result code 20.
		assertEquals(20, shadowOf(set).getResultCode());
		assertTrue(set.isFinishing());
		UserSettingPage back = Pages.start(UserSettingPage.class);
		back.onBackPressed();
		assertEquals(20, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
	}

	static String tapOpens(Activity page, int id) {
		page.findViewById(id).performClick();
		return Pages.next(page).getComponent().getClassName();
	}

	static void restore(int type, String value) {
		// intentType selects the field, 0 for the nickname and 1 for the password as the edit
		// calls above show. Waiting for the page to finish makes the restore complete before the
		// next step.
		UserEditPage page = Robolectric.buildActivity(UserEditPage.class,
				new Intent(Pages.app(), UserEditPage.class).putExtra("intentType", type)).setup().get();
		save(page, value);
		Pages.waitFor(page::isFinishing);
	}

	@Test
	public void sysSettingSwitchesSendTheirFlagsAndOpenHistoryAndWeChat() {
		SysSettingPage page = sysSettings();
		int[] ids = { R.id.khsSwithcButton, R.id.isLiuYanButton, R.id.isnightDisturbButton, CALL, KHSJB };
		// Expected toast counts, matched index for index with ids; the call switch raises two.
		int[] toasts = { 1, 1, 1, 2, 1 };
		boolean[] was = new boolean[ids.length];
		for (int i = 0; i < ids.length; i++) {
			was[i] = on(page, ids[i]);
		}
		try {
			for (int i = 0; i < ids.length; i++) {
				assertEquals("修改完成", tap(page, ids[i], toasts[i]));
			}
			// A freshly opened page must show every switch flipped, so the change outlived the
			// first page.
			SysSettingPage again = sysSettings();
			for (int i = 0; i < ids.length; i++) {
				assertEquals(!was[i], on(again, ids[i]));
			}
		} finally {
			SysSettingPage p = sysSettings();
			for (int i = ids.length - 1; i >= 0; i--) {
				// Taps back only the switches whose state differs from the recorded one, so a
				// failed run still leaves each flag as it was found.
				if (on(p, ids[i]) != was[i]) {
					tap(p, ids[i], toasts[i]);
				}
			}
		}
		assertEquals(HistoryPage.class.getName(), tapOpens(page, R.id.sys_set_history_ll));
		page.findViewById(R.id.sys_set_wxentry).performClick();
		ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, Pages.next(page)).setup();
		wx.get().findViewById(R.id.wxreg_btn).performClick();
		// Hands the intent that the register tap started back to the same WXEntryActivity through
		// onNewIntent. The latest toast must then be the refusal of WeChat authorisation.
		wx.newIntent(Pages.next(wx.get()));
		assertEquals("微信授权被拒绝", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yzForcesSmsNoticeOffNumberAndNonVipIsRefused() {
		SysSettingPage page = sysSettings();
		// The account is not VIP, so the 回拨 switch is refused and stays off.
		assertEquals("您当前还不是VIP用户", tap(page, R.id.isHuiBoButton, 1));
		assertFalse(on(page, R.id.isHuiBoButton));
		assertFalse(on(page, YZ));
		try {
			// Expects one toast for YZ, plus one when NO_NUMBER is on and one when SMS is off,
			// matching the states checked just after. With NO_NUMBER on and SMS off that is 1 + 1
			// + 1 = 3.
			tap(page, YZ, 1 + (on(page, NO_NUMBER) ? 1 : 0) + (on(page, SMS) ? 0 : 1));
			page = sysSettings();
			assertTrue(on(page, YZ) && on(page, SMS) && !on(page, NO_NUMBER));
			// While YZ is on, the SMS and no-number switches are locked.
			assertFalse(enabled(page, SMS) || enabled(page, NO_NUMBER));
			tap(page, YZ, 1);
			assertTrue(enabled(page, SMS) && enabled(page, NO_NUMBER));
			// Turning the no-number notice on raises two toasts and switches the SMS notice off.
			tap(page, NO_NUMBER, 2);
			assertFalse(on(page, SMS));
			page = sysSettings();
			assertTrue(!on(page, YZ) && !on(page, SMS) && on(page, NO_NUMBER));
		} finally {
			SysSettingPage p = sysSettings();
			// Leaves YZ, SMS and NO_NUMBER all off, tapping only the ones found on.
			for (int id : new int[] { YZ, SMS, NO_NUMBER }) {
				if (on(p, id)) {
					tap(p, id, 1);
				}
			}
		}
	}

	@Test
	public void refusedSwitchGoesBackWithoutSendingAgain() {
		SysSettingPage page = sysSettings();
		MyPreferencesManager.setUno(page, "13900000999"); // an account the server doesn't know
		assertEquals("用户不存在", tap(page, R.id.isLiuYanButton, 1));
		int n = ShadowToast.shownToastCount();
		// Lets a full second pass after the refusal, then expects no new toast and the switch back
		// off.
		long end = System.currentTimeMillis() + 1000;
		Pages.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(n, ShadowToast.shownToastCount());
		assertFalse(on(page, R.id.isLiuYanButton));
	}

	@Test
	public void basicEditionForcesCallModeAndTixingTurnsItOff() {
		Activity me = MeTabJobsTest.me();
		MyPreferencesManager.setISJIANBAN(me, true); // as a basic-edition login leaves it
		me.findViewById(R.id.settingBtn).performClick();
		SysSettingPage page = (SysSettingPage) Pages.follow(me);
		try {
			basicEdition(page);
		} finally {
			SysSettingPage p = sysSettings();
			// Switches call mode back off through TIXING if a run left it on.
			if (on(p, CALL)) {
				tap(p, TIXING, 2);
			}
		}
	}

	void basicEdition(SysSettingPage page) {
		// In basic edition a 修改完成 toast arrives without any tap, and the checks start only after
		// it.
		Pages.waitFor(() -> "修改完成".equals(ShadowToast.getTextOfLatestToast()));
		for (int id : new int[] { CALL, YZ, R.id.khsSwithcButton, NO_NUMBER, SMS, R.id.isLiuYanButton }) {
			assertFalse(enabled(page, id));
		}
		assertEquals("您当前基础版的用户，请升级智能版！", tap(page, R.id.isHuiBoButton, 1));
		assertEquals("您当前基础版的用户，请升级智能版！", tap(page, TIXING, 1));
		assertFalse(on(page, R.id.isHuiBoButton) || on(page, TIXING));
		page = sysSettings();
		// A fresh page shows call mode on and TIXING off, with KHSJB usable and YZ locked.
		assertTrue(on(page, CALL) && !on(page, TIXING) && enabled(page, KHSJB) && !enabled(page, YZ));
		// Turning TIXING on raises two toasts and switches call mode off, which a third page
		// confirms.
		tap(page, TIXING, 2);
		assertTrue(!on(page, CALL) && !enabled(page, KHSJB) && enabled(page, YZ));
		assertFalse(on(sysSettings(), CALL));
	}

	@Test
	public void userEditPageStaysWhenEmptyOrRefused() {
		Pages.logIn(PHONE, PWD);
		UserEditPage page = Robolectric.buildActivity(UserEditPage.class,
				new Intent(Pages.app(), UserEditPage.class).putExtra("intentType", 1)).setup().get();
		// A blank password and a five-character one must both leave the page open. Each try waits
		// a full second before checking.
		for (String pwd : new String[] { " ", "12345" }) {
			save(page, pwd);
			long end = System.currentTimeMillis() + 1000;
			Pages.waitFor(() -> System.currentTimeMillis() > end);
			assertFalse(page.isFinishing());
		}
		// The stored password is still PWD after both tries.
		assertEquals(PWD, text(Pages.start(UserInfoPage.class), R.id.pwdTextview));
	}

	static SuggestPage suggestPage() {
		UserSettingPage set = userSettings().get();
		set.findViewById(R.id.user_set_suggest_ll).performClick();
		return (SuggestPage) Pages.follow(set);
	}

	@Test
	public void suggestionIsSentWithTheContactAndTheServerAnswerShows() {
		SuggestPage page = suggestPage();
		EditText text = page.findViewById(R.id.suggestion_et);
		assertEquals("内容不能为空", tap(page, R.id.suggestion_commit_btn, 1));
		text.append("希望增加夜间模式");
		((EditText) page.findViewById(R.id.contact_et)).setText("qq 12345");
		assertEquals("感谢您的反馈", tap(page, R.id.suggestion_commit_btn, 1));
		assertEquals("", text.getText().toString());
	}

	@Test
	public void suggestionIsCutAt200WithChineseCountingTwo() {
		SuggestPage page = suggestPage();
		EditText text = page.findViewById(R.id.suggestion_et);
		// One hundred 中 count as 200, since each Chinese character counts two. That is exactly the
		// limit, so no toast follows.
		String hundred = new String(new char[100]).replace('\0', '中');
		int n = ShadowToast.shownToastCount();
		text.append(hundred);
		assertEquals(n, ShadowToast.shownToastCount());
		// Two more ASCII characters would make 202, so the whole append is rejected and a toast is
		// shown.
		text.append("ab");
		assertEquals(hundred, text.getText().toString());
		assertEquals("亲，意见内容不能超过200字符哦", ShadowToast.getTextOfLatestToast());
		text.getText().delete(0, 1);
		// After one 中 is deleted the count is 198. The a makes 199 and 中 would make 201, so only
		// the a is kept.
		text.append("a中");
		assertEquals(hundred.substring(1) + "a", text.getText().toString());
	}
}
