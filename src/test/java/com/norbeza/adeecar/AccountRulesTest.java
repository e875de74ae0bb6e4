/*
 * Pins, with fixed inputs and expected outputs, the rules of Utility's static helpers, ApiHelper's
 * callback contract, and what MyPreferencesManager.logout keeps. Most tests are plain calls. The
 * ApiHelper test waits through Pages for three asynchronous replies, and the logout test writes
 * through the shared application context.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.MyPreferencesManager;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Test
	public void checkPhoneTakesElevenDigitsOf13to18WithOptionalCountryCode() {
		// Accepted: eleven digits with prefix 13, 14, 15 or 18, optionally led by 86 or +86.
		for (String ok : new String[] { "13812345678", "14712345678", "15012345678", "18912345678",
				"8613812345678", "+8613812345678" }) {
			assertTrue(ok, Utility.checkPhone(ok));
		}
		// Rejected: prefixes 170 and 128, ten or twelve digits, and a country code not followed by
		// eleven valid digits.
		for (String bad : new String[] { "17012345678", "12812345678", "1381234567", "138123456789",
				"8617012345678", "+861381234567", "861381234567" }) {
			assertFalse(bad, Utility.checkPhone(bad));
		}
	}

	@Test
	public void strOACutsTheJsonOutOfTheReply() {
		// The examples keep the span from the first opening bracket to the last closing one and
		// drop wrappers such as cb(...);. Empty, null or bracket-free text gives null.
		assertEquals("{\"rtn\":0}", Utility.strOA("{\"rtn\":0}"));
		assertEquals("{\"a\":[1]}", Utility.strOA("cb({\"a\":[1]});"));
		assertEquals("[1,{\"a\":2}]", Utility.strOA("x[1,{\"a\":2}]y"));
		assertNull(Utility.strOA(""));
		assertNull(Utility.strOA(null));
		assertNull(Utility.strOA("<html>404</html>"));
		assertEquals("[1,2]", Utility.strOA("[1,2]"));
	}

	@Test
	public void aLoadingDialogLeftByAnEndedPageIsNotShownOnTheNext() {
		ActivityController<Activity> ended = Robolectric.buildActivity(Activity.class).setup();
		// A progress dialog shown for an activity that is then destroyed must not be the dialog
		// shown for the next activity.
		Utility.showProgressDialog(ended.get());
		Dialog left = ShadowDialog.getLatestDialog();
		ended.pause().stop().destroy();
		Utility.showProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
		assertNotSame(left, ShadowDialog.getLatestDialog());
	}

	@Test
	public void checkUpdateComparesVersionPartsAsNumbers() {
		// Parts compare as numbers, so 9 < 10 makes 1.10 newer than 1.9, and 1.3.0 beats 1.2 at
		// the second part. Equal or older versions give false.
		assertTrue(Utility.checkUpdate("1.9", "1.10"));
		assertTrue(Utility.checkUpdate("1.2", "1.3.0"));
		assertTrue(Utility.checkUpdate("1.9.9", "2.0"));
		assertFalse(Utility.checkUpdate("1.2", "1.2"));
		assertFalse(Utility.checkUpdate("1.10", "1.9"));
		assertFalse(Utility.checkUpdate("2.0", "1.9.9"));
	}

	@Test
	public void getRealNumTurnsExtensionsOf400NumbersIntoPauses() {
		// The digits of a 400 number are joined, and a group after the tenth digit follows three
		// comma pauses. A 400 number that is too short gives "", and other numbers pass through
		// unchanged.
		assertEquals("4001234567", Utility.getRealNum("400-123-4567"));
		assertEquals("4001234567,,,8", Utility.getRealNum("400-123-4567-8"));
		assertEquals("4008123456,,,12", Utility.getRealNum("400 812 3456 12"));
		assertEquals("", Utility.getRealNum("400-12"));
		assertEquals("022-2345-678", Utility.getRealNum("022-2345-678"));
	}

	@Test
	public void textChecksForMailCharsAndNames() {
		assertTrue(Utility.checkEmail("wang@example.com"));
		assertFalse(Utility.checkEmail("wang.example.com"));
		assertTrue(Utility.checkIsGoodChar("abc123"));
		assertFalse(Utility.checkIsGoodChar("abc 123"));
		assertFalse(Utility.checkHasIllegalChar("老王abc"));
		assertTrue(Utility.checkHasIllegalChar("老王,"));
		assertTrue(Utility.checkHasIllegalChar("老王！"));
		assertTrue(Utility.checkHasIllegalChar("《老王》"));
		assertTrue(Utility.checkIsPersonName("张师傅"));
		assertFalse(Utility.checkIsPersonName("张师傅2"));
		assertFalse(Utility.checkIsPersonName("张师傅。"));
	}

	@Test
	public void weekdaysAndDatesWithinAMonth() {
		assertEquals("星期一", Utility.parseWeekday("1"));
		assertEquals("星期日", Utility.parseWeekday("7"));
		assertEquals("", Utility.parseWeekday("8"));
		Calendar c = Calendar.getInstance();
		// The checks expect 0 for today's day plus 20, 1 for today's day minus 1, and 2 for next
		// month's day plus 2. Months use the zero-based Calendar.MONTH value.
		assertEquals(0, Utility.checkDateRight(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 20));
		assertEquals(1, Utility.checkDateRight(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1));
		assertEquals(2, Utility.checkDateRight(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) + 2));
	}

	@Test
	public void hexAndHtmlHelpers() {
		// Each byte becomes two lowercase hex digits: -1 is ff and 5 is 05.
		assertEquals("ff05", Utility.hexString(new byte[] { -1, 5 }));
		// Each octet becomes two hex digits (192→c0, 168→a8, 16→10, 20→14), and the port hex is
		// appended after them. The octets 1 and 5 show the zero padding.
		assertEquals("c0a810141f90", Utility.ipAndPortSplit("192.168.16.20", "1f90"));
		assertEquals("c0a801051f90", Utility.ipAndPortSplit("192.168.1.5", "1f90"));
		// Img tags are lowercased, width and height are dropped, and width="100%" is added from
		// the second argument. A tag without a size gets the width too, and null gives null.
		assertEquals("<img src=\"a.png\" width=\"100%\" >x<img src=b width=\"100%\">",
				Utility.parseImagePersent("<IMG src=\"a.png\" width=\"300\" height=\"200\">x<img src=b>", 100));
		assertNull(Utility.parseImagePersent(null, 100));
	}

	@Test
	public void apiHelperAnswersOneWithTheJsonAndTwoOnFailureOnTheMainThread() {
		Map<String, String> got = new TreeMap<String, String>();
		// The URLs are one real API call, one missing page and a local port the test expects to
		// fail. Each callback records its code, whether it ran on the main looper, and the data.
		String[] urls = { URLProcessor.buildApiURL(8) + "&bm=A10001", "http://car.service.example/missing.html",
				"http://127.0.0.1:9/" };
		for (String url : urls) {
			new ApiHelper().getJSONData(url, (code, json) -> got.put(url,
					code + (Looper.myLooper() == Looper.getMainLooper() ? " main " : " other ") + json));
		}
		Pages.waitFor(() -> got.size() == 3);
		// Success is code 1 with the JSON text. Both failures are code 2 with null, and all three
		// arrive on the main thread.
		assertTrue(got.get(urls[0]).startsWith("1 main {"));
		assertTrue(got.get(urls[0]).contains("\"issign\":\"Y\""));
		assertEquals("2 main null", got.get(urls[1]));
		assertEquals("2 main null", got.get(urls[2]));
	}

	@Test
	public void logoutClearsTheLoginButKeepsGuideDeviceAndAliases() {
		Context c = Pages.app();
		MyPreferencesManager.setFistStartFlag(c, true);
		// The device id is read before logout so it can be checked afterwards.
		String ime = MyPreferencesManager.getIme(c);
		MyPreferencesManager.setUno(c, "13900000004");
		MyPreferencesManager.setPwd(c, "123456");
		MyPreferencesManager.setUSER_BM(c, "U1004");
		MyPreferencesManager.setLogined(c, true);
		MyPreferencesManager.setKHS(c, true);
		MyPreferencesManager.setAlias(c, "A10004_1");
		MyPreferencesManager.setUserAlias(c, "13900000004", "A10004_1");
		// Logout clears the phone, password, user id, login and feature flags, but keeps the
		// first-start flag, the device id and both aliases.
		MyPreferencesManager.logout(c);
		assertFalse(MyPreferencesManager.isLogined(c));
		assertNull(MyPreferencesManager.getUno(c));
		assertNull(MyPreferencesManager.getPwd(c));
		assertNull(MyPreferencesManager.getUSER_BM(c));
		assertFalse(MyPreferencesManager.getKHS(c));
		assertTrue(MyPreferencesManager.getFistStartFlag(c));
		assertEquals(ime, MyPreferencesManager.getIme(c));
		assertEquals("A10004_1", MyPreferencesManager.getAlias(c));
		assertEquals("A10004_1", MyPreferencesManager.getUserAlias(c, "13900000004"));
	}
}
