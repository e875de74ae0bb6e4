/*
 * Runs the maintenance tile end to end against the live backend. It waits for the page's first
 * load, adds a 维修保养 entry through CarAccountsAdd, checks the page's fields show it, then checks
 * that the list opened from 查询 carries only that type.
 */
package com.norbeza.adeecar;

import static com.norbeza.adeecar.AccountsBookTest.add;
import static com.norbeza.adeecar.AccountsBookTest.click;
import static com.norbeza.adeecar.AccountsBookTest.rows;
import static com.norbeza.adeecar.AccountsBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norbeza.adeecar.activity.CarAccountsAdd;
import com.norbeza.adeecar.activity.CarMaintenanceMain;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceReminderTest {

	@Test
	public void showsTheLatestMaintenanceAddsAndLists() {
		ActivityController<CarMaintenanceMain> c = AccountsBookTest.tile(3, CarMaintenanceMain.class);
		CarMaintenanceMain m = c.get();
		// Both conditions must hold before clicking: the date field is filled and the entry types
		// have arrived.
		Pages.waitFor(() -> text(m, R.id.datapicker).length() > 0
				&& AccountsBookTest.typesLoaded());
		// Paused while the add page works and resumed afterwards, as when a user comes back; the
		// wait after resume expects the new entry to appear by then.
		c.pause();
		click(m, R.id.zengjia);
		add(AccountsBookTest.open(Pages.next(m), CarAccountsAdd.class).get(), R.id.wxby_btn, R.id.feiyong_edit, "321",
				R.id.kmshu_edit, "41000", R.id.baoyangdi_edit, "南门保养", R.id.gonglibao_edit, "46000");
		c.resume();
		Pages.waitFor(() -> text(m, R.id.baoyangdi_text).equals("南门保养"));
		// The entry is dated today, so the expected date is LocalDate.now().
		assertEquals(List.of(LocalDate.now().toString(), "41000", "321", "46000"), List.of(text(m, R.id.datapicker),
				text(m, R.id.kmshu_text), text(m, R.id.feiyong_text), text(m, R.id.gonglibao_text)));
		Activity list = AccountsBookTest.list(m, R.id.chaxun).get();
		assertEquals("维修保养", list.getIntent().getStringExtra("accounts_lx"));
		List<List<String>> rows = rows(list);
		assertTrue(rows.contains(List.of("维修保养", "费用（元）：", "321", "时间：", LocalDate.now().toString())));
		// Every row's first cell must be the type passed in accounts_lx, not only the new row.
		for (List<String> r : rows) {
			assertEquals("维修保养", r.get(0));
		}
	}
}
