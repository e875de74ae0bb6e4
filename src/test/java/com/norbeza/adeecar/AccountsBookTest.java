/*
 * Robolectric tests that drive the car-accounts pages through their views the way a user would tap
 * them: the summary page, the add form, the filtered lists and the row editor. They check totals,
 * list rows, which fields are shown, date arithmetic and toasts. Static helpers read and fill
 * views by id and open each started activity as an ActivityController, so a test can pause and
 * resume it to make the page reload. main() logs in, opens the accounts tile of the service grid
 * and waits until both the summary and the account types have loaded; most tests begin there.
 * Entries saved through add() outlast the page, so totals are checked as before-and-after
 * differences rather than fixed numbers.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.adeecar.activity.CarAccountsAdd;
import com.norbeza.adeecar.activity.CarAccountsEdit;
import com.norbeza.adeecar.activity.CarAccountsList;
import com.norbeza.adeecar.activity.CarAccountsMain;
import com.norbeza.adeecar.activity.CarServerTagList;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.utils.MyPreferencesManager;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsBookTest {

	/**
	 * The cast requires the id to name a TextView or a subclass such as EditText; any other view
	 * throws ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Parses the shown text exactly, so sums are compared without float rounding.
	 * BigDecimal.equals also compares scale: 25 and 25.0 are not equal, so callers using equals
	 * depend on the page's number format.
	 */
	static BigDecimal num(Activity a, int id) {
		return new BigDecimal(text(a, id));
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both give false.
	 */
	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Takes alternating id and text pairs, so the argument count must be even. An odd count throws
	 * ArrayIndexOutOfBoundsException when it reads the text for the last id.
	 */
	static void fill(Activity a, Object... idValue) {
		for (int i = 0; i < idValue.length; i += 2) {
			((EditText) a.findViewById((Integer) idValue[i])).setText((String) idValue[i + 1]);
		}
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Returns null when no toast has been shown since the last ShadowToast.reset(). Callers reset
	 * before an action, so a null result means that action has not shown its toast yet.
	 */
	static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** Starts the page the intent names, kept as a controller so it can be left and returned to. */
	static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> page) {
		// Checks where the intent points before building the page, so a wrong navigation fails
		// here with both class names instead of as a cast error later. setup() runs the page
		// through create, start and resume.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup();
	}

	/** Logs in and opens a tile of the car-service grid. */
	static <T extends Activity> ActivityController<T> tile(int position, Class<T> page) {
		Pages.logIn();
		Activity tags = Pages.start(CarServerTagList.class);
		((GridView) tags.findViewById(R.id.carServerTagGridView)).performItemClick(null, position, position);
		return open(Pages.next(tags), page);
	}

	static ActivityController<CarAccountsMain> main() {
		// Tile 2 of the grid is the accounts entry; CarServiceJobsTest maps index 2 to
		// CarAccountsMain.
		ActivityController<CarAccountsMain> c = tile(2, CarAccountsMain.class);
		// Two separate asynchronous loads must both finish: the summary texts, and the account
		// types cached in the application.
		Pages.waitFor(() -> text(c.get(), R.id.inspection_text).length() > 0 && typesLoaded());
		return c;
	}

	static boolean typesLoaded() {
		// A non-null entry under this key in the application's object map is taken to mean the
		// account types have arrived.
		return ExampleApplication.getInstance().getObjmap("accountstypelist") != null;
	}

	/** Fills a type's fields on CarAccountsAdd, saves and goes back. */
	static void add(Activity add, int typeButton, Object... idValue) {
		// The type button is clicked before filling because switching type clears the fields, as
		// addAsksForEachTypesFieldsAndClearsThemOnSwitch checks; filling first would be wiped out.
		click(add, typeButton);
		fill(add, idValue);
		// Clearing the toast first lets the wait below see only the toast this save shows.
		ShadowToast.reset();
		click(add, R.id.baocun);
		Pages.waitFor(() -> toast() != null);
		assertEquals("添加成功", toast());
		click(add, R.id.left_btn);
	}

	/** Opens the list a click starts and waits for both of its loads (create and resume). */
	static ActivityController<CarAccountsList> list(Activity from, int id) {
		// Starts the toast count from zero; the wait for two toasts relies on the list showing one
		// toast per load.
		ShadowToast.reset();
		click(from, id);
		ActivityController<CarAccountsList> c = open(Pages.next(from), CarAccountsList.class);
		Pages.waitFor(() -> ShadowToast.shownToastCount() >= 2);
		return c;
	}

	/**
	 * Builds every row with getView(i, null, lv), so rows outside the visible area are included
	 * and no layout pass is needed. Each row is flattened to its texts in view order.
	 */
	static List<List<String>> rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.car_accounts_list);
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(Pages.texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	static Activity openRow(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.car_accounts_list);
		lv.performItemClick(null, position, position);
		return Pages.follow(list);
	}

	/**
	 * The dialog comes from clicking the date row; the latest dialog shown is taken to be the
	 * picker.
	 */
	static DatePickerDialog picker(Activity page) {
		click(page, R.id.datapicker_layout);
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	static void set(DatePickerDialog p, int y, int m, int d) {
		// m is a 1-based month and DatePicker months are 0-based: set(p, 2023, 3, 1) calls
		// updateDate(2023, 2, 1). Pages.pass(0) then lets the work posted by the positive button
		// run.
		p.updateDate(y, m - 1, d);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Pages.pass(0);
	}

	@Test
	public void anAccountTheServerDoesNotKnowIsToldSoAndNotKeptWaiting() {
		// The account code is set before the page starts, so both of its loads use U0.
		MyPreferencesManager.setUSER_BM(Pages.app(), "U0");
		CarAccountsMain m = Pages.start(CarAccountsMain.class);
		Pages.waitFor(() -> typesLoaded() && ShadowToast.shownToastCount() >= 2);
		assertEquals("获取数据失败", toast());
		list(m, R.id.history_consumption);
		assertEquals("没有获取历史信息", toast());
		// The loading dialog must be closed even after the server refuses.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mainShowsTheSumsAndReloadsOnReturn() {
		ActivityController<CarAccountsMain> c = main();
		CarAccountsMain m = c.get();
		BigDecimal month = num(m, R.id.monthly_text), all = num(m, R.id.history_text), wash = num(m, R.id.beauty_text);
		// The monthly total must equal the sum of the four category totals shown on the page.
		assertEquals(month, num(m, R.id.refuel_text).add(num(m, R.id.maintenance_text)).add(wash)
				.add(num(m, R.id.inspection_text)));
		assertTrue(all.compareTo(month) > 0);
		// The page is paused before the add form opens, so resume() below triggers the reload a
		// real return would.
		c.pause();
		click(m, R.id.zengjia);
		add(Pages.follow(m), R.id.xcmr_btn, R.id.feiyong_edit, "25");
		c.resume();
		// The reload is asynchronous, so the test waits on the changed car-wash total; after that
		// the monthly and history totals must also be up by 25.
		Pages.waitFor(() -> num(m, R.id.beauty_text).equals(wash.add(new BigDecimal(25))));
		assertEquals(month.add(new BigDecimal(25)), num(m, R.id.monthly_text));
		assertEquals(all.add(new BigDecimal(25)), num(m, R.id.history_text));
	}

	@Test
	public void listsOpenFromEachTileAndRowsOpenTheEditor() {
		CarAccountsMain m = main().get();
		LocalDate today = LocalDate.now();
		Activity month = list(m, R.id.monthly_consumption).get();
		// The month list receives the first and last day of the current month; for a day in
		// February 2024 these are 2024-02-01 and 2024-02-29.
		assertEquals(today.withDayOfMonth(1).toString(), month.getIntent().getStringExtra("zstime"));
		assertEquals(today.withDayOfMonth(today.lengthOfMonth()).toString(), month.getIntent().getStringExtra("zetime"));
		List<List<String>> monthRows = rows(month);
		for (List<String> r : monthRows) {
			// The first eight characters of an ISO date such as 2024-02-10 are "2024-02-", so each
			// row's last text, its date, must fall in this month.
			assertTrue(r.get(r.size() - 1).startsWith(today.toString().substring(0, 8)));
		}
		List<List<String>> all = rows(list(m, R.id.history_consumption).get());
		// The history list must hold every row of the month list plus at least one older row.
		assertTrue(all.containsAll(monthRows) && all.size() > monthRows.size());
		Activity fuel = list(m, R.id.refuel).get();
		List<List<String>> fuelRows = rows(fuel);
		assertFalse(fuelRows.isEmpty());
		for (List<String> r : fuelRows) {
			assertEquals("加油", r.get(0));
			// A fuel row alternates label and value after the type at index 0, so the labels sit
			// at indices 1, 3, 5 and 7.
			assertEquals(List.of("费用（元）：", "单价（元/升）：", "加油量（升）：", "时间："),
					List.of(r.get(1), r.get(3), r.get(5), r.get(7)));
		}
		Activity wash = list(m, R.id.car_beauty).get();
		List<String> washRow = rows(wash).get(0);
		// A car-wash row has only five texts: type, fee label, fee, time label and date.
		assertEquals(List.of("洗车美容", "费用（元）：", washRow.get(2), "时间：", washRow.get(4)), washRow);
		Activity e = openRow(wash, 0);
		assertEquals(CarAccountsEdit.class, e.getClass());
		// The editor opened from a car-wash row receives account type "3".
		assertEquals("3", e.getIntent().getStringExtra("accountsType"));
		assertEquals(washRow.get(2), text(e, R.id.feiyong_edit));
		assertEquals(washRow.get(4), text(e, R.id.datapicker));
	}

	@Test
	public void addSavesAnInsuranceEntryWithItsNextPaymentDate() {
		CarAccountsMain m = main().get();
		click(m, R.id.zengjia);
		Activity add = Pages.follow(m);
		// The add form starts with today's date.
		assertEquals(LocalDate.now().toString(), text(add, R.id.datapicker));
		click(add, R.id.bxnj_btn);
		assertTrue(shown(add, R.id.xiacijiaofei_layout));
		// The next payment date is the entry date plus one year minus one day.
		assertEquals(LocalDate.now().plusYears(1).minusDays(1).toString(), text(add, R.id.xiacijiaofei_text));
		set(picker(add), 2023, 3, 1);
		assertEquals("2023-03-01", text(add, R.id.datapicker));
		// Worked case: 2023-03-01 plus one year is 2024-03-01, and one day earlier is 2024-02-29
		// because 2024 is a leap year.
		assertEquals("2024-02-29", text(add, R.id.xiacijiaofei_text));
		DatePickerDialog again = picker(add);
		// The reopened picker shows the date just chosen; its month is 0-based, so March reads as
		// 2.
		assertEquals(List.of(2023, 2, 1), List.of(again.getDatePicker().getYear(), again.getDatePicker().getMonth(),
				again.getDatePicker().getDayOfMonth()));
		set(again, 2024, 1, 1);
		// 2024-01-01 plus one year is 2025-01-01, and one day earlier is 2024-12-31.
		assertEquals("2024-12-31", text(add, R.id.xiacijiaofei_text));
		// Clicking the same type again inside add() leaves the chosen date alone, since the saved
		// row carries 2024-01-01.
		add(add, R.id.bxnj_btn, R.id.feiyong_edit, "1234.5");
		assertTrue(rows(list(m, R.id.inspection).get())
				.contains(List.of("保险年检", "费用（元）：", "1234.5", "时间：", "2024-01-01")));
	}

	@Test
	public void addAsksForEachTypesFieldsAndClearsThemOnSwitch() {
		CarAccountsMain m = main().get();
		click(m, R.id.zengjia);
		Activity add = Pages.follow(m);
		// The order of these layouts matches the characters of each pattern string below, where 1
		// means shown; "110000" means only the unit-price and fuel-amount rows are visible.
		int[] layouts = { R.id.danjia_layout, R.id.jiayouliang_layout, R.id.kmshu_layout, R.id.baoyangdi_layout,
				R.id.gonglibao_layout, R.id.xiacijiaofei_layout };
		Object[][] cases = {
				{ R.id.jy_btn, "本次油费：", "110000", new Object[] { R.id.feiyong_edit, "300", R.id.danjia_edit, "7" } },
				{ R.id.wxby_btn, "费用：", "001110", new Object[] { R.id.feiyong_edit, "300", R.id.kmshu_edit, "100",
						R.id.baoyangdi_edit, "店" } },
				{ R.id.xcmr_btn, "费用：", "000000", new Object[] { R.id.danjia_edit, "7" } },
				{ R.id.bxnj_btn, "费用：", "000001", new Object[] { R.id.kmshu_edit, "9" } } };
		for (Object[] k : cases) {
			// All four inputs are prefilled each round, so the checks after the type click prove
			// that switching type cleared them.
			fill(add, R.id.feiyong_edit, "1", R.id.danjia_edit, "2", R.id.kmshu_edit, "3", R.id.gonglibao_edit, "4");
			click(add, (Integer) k[0]);
			assertEquals(k[1], text(add, R.id.feiyong_text));
			String seen = "";
			for (int id : layouts) {
				seen += shown(add, id) ? "1" : "0";
			}
			assertEquals(k[2], seen);
			for (int id : new int[] { R.id.feiyong_edit, R.id.danjia_edit, R.id.kmshu_edit, R.id.gonglibao_edit }) {
				assertEquals("", text(add, id));
			}
			// Each case leaves out one field the type requires: fuel gives no fuel amount,
			// maintenance gives no next-service mileage, and the last two give no fee. Save must
			// therefore refuse with the empty-content toast.
			fill(add, (Object[]) k[3]);
			ShadowToast.reset();
			click(add, R.id.baocun);
			assertEquals("内容不能为空", toast());
		}
	}

	@Test
	public void editShowsEachTypesFieldsAndAsksForThem() {
		CarAccountsMain m = main().get();
		// Each case gives the list tile, a field to clear, and the one layout among the three
		// checked that must be shown. feiyong_layout is not in that set, so a car-wash row shows
		// none of the three.
		Object[][] cases = { { R.id.refuel, R.id.jiayouliang_edit, R.id.danjia_layout },
				{ R.id.maintenance, R.id.gonglibao_edit, R.id.kmshu_layout },
				{ R.id.car_beauty, R.id.feiyong_edit, R.id.feiyong_layout },
				{ R.id.inspection, R.id.feiyong_edit, R.id.xiacijiaofei_layout } };
		int[] hidden = { R.id.danjia_layout, R.id.kmshu_layout, R.id.xiacijiaofei_layout };
		for (Object[] k : cases) {
			Activity e = openRow(list(m, (Integer) k[0]).get(), 0);
			for (int id : hidden) {
				assertEquals(id == (Integer) k[2], shown(e, id));
			}
			fill(e, k[1], "");
			ShadowToast.reset();
			click(e, R.id.xiugai);
			assertEquals("内容不能为空", toast());
			// After the refusal, no loading dialog is left showing.
			Dialog d = ShadowDialog.getLatestDialog();
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void editSavesTheChangeSeenInTheList() {
		CarAccountsMain m = main().get();
		click(m, R.id.zengjia);
		add(Pages.follow(m), R.id.wxby_btn, R.id.feiyong_edit, "456", R.id.kmshu_edit, "30000", R.id.baoyangdi_edit,
				"城东 保养店", R.id.gonglibao_edit, "35000");
		ActivityController<CarAccountsList> c = list(m, R.id.maintenance);
		List<List<String>> rows = rows(c.get());
		// Finds the entry just added by its content. indexOf returns the first match, so an
		// identical entry already in the data would be chosen instead.
		int at = rows.indexOf(List.of("维修保养", "费用（元）：", "456", "时间：", LocalDate.now().toString()));
		// The list is paused before leaving, so resume() below reloads it.
		c.pause();
		Activity e = openRow(c.get(), at);
		assertEquals(List.of("30000", "城东 保养店", "35000"),
				List.of(text(e, R.id.kmshu_edit), text(e, R.id.baoyangdi_edit), text(e, R.id.gonglibao_edit)));
		assertFalse(shown(e, R.id.danjia_layout));
		DatePickerDialog p = picker(e);
		LocalDate today = LocalDate.now();
		// DatePicker months are 0-based, hence getMonthValue() - 1.
		assertEquals(List.of(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth()),
				List.of(p.getDatePicker().getYear(), p.getDatePicker().getMonth(), p.getDatePicker().getDayOfMonth()));
		// Cancelling leaves the stored date untouched before the fee is changed.
		p.cancel();
		fill(e, R.id.feiyong_edit, "466");
		ShadowToast.reset();
		click(e, R.id.xiugai);
		Pages.waitFor(() -> toast() != null);
		assertEquals("修改完成", toast());
		ShadowToast.reset();
		c.resume();
		// Only the resume load runs after the reset, so a single toast marks it done.
		Pages.waitFor(() -> ShadowToast.shownToastCount() >= 1);
		assertEquals("466", rows(c.get()).get(at).get(2));
	}
}
