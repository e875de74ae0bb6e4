/*
 * Robolectric tests of the violation query. CarViolateMain picks a city, shows the fields that
 * city needs and refuses incomplete input with toasts, and a query opens CarViolateList, whose
 * list comes from the violation service. open and listOf wait for the loading dialog to close.
 * query waits until the page either starts a list page or shows a new toast. The first test also
 * depends on the daily quota the backend keeps per account and date.
 */
package com.norbeza.adeecar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.adeecar.activity.CarViolateList;
import com.norbeza.adeecar.activity.CarViolateMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationJobsTest {

	private static final String NONE_LEFT = "今日违章查询次数已用完，请明天再来";

	/** Opens the query page and waits for the cities of the violation service. */
	private static CarViolateMain open() {
		CarViolateMain page = Pages.start(CarViolateMain.class);
		// The dialog is captured right after start; once it closes the page is taken as ready.
		Dialog loading = ShadowDialog.getLatestDialog();
		Pages.waitFor(() -> !loading.isShowing());
		return page;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void pick(Activity page, String city) {
		page.findViewById(R.id.city_btn).performClick();
		Pages.pickCity(page, city);
	}

	/** Presses 查询; the list page it opens, or null when a toast refused the query. */
	private static Intent query(Activity page) {
		int toasts = ShadowToast.shownToastCount();
		page.findViewById(R.id.chaxunBtn).performClick();
		// A one-element array lets the lambda keep the intent it found.
		Intent[] opened = new Intent[1];
		Pages.waitFor(() -> (opened[0] = Pages.next(page)) != null || ShadowToast.shownToastCount() > toasts);
		return opened[0];
	}

	private static ListView listOf(Intent query) {
		Activity page = Pages.start(query);
		Dialog loading = ShadowDialog.getLatestDialog();
		Pages.waitFor(() -> !loading.isShowing());
		return page.findViewById(R.id.car_violate_list);
	}

	@Test
	public void queryListsViolationsRemembersThePlateAndSpendsTheDaysQueries() {
		Pages.logIn("13800000002", "123456");
		CarViolateMain page = open();
		pick(page, "天津");
		assertEquals("当前城市可以查询", ShadowToast.getTextOfLatestToast());
		assertEquals("津", text(page, R.id.chepai_edit));
		assertEquals("输入发动机号后6位", ((EditText) page.findViewById(R.id.fadongji_edit)).getHint().toString());
		// Tianjin asks for the engine number's last 6 digits and no frame number, so the frame row
		// is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.chejia_layout).getVisibility());
		((EditText) page.findViewById(R.id.chepai_edit)).setText("津A12345");
		((EditText) page.findViewById(R.id.fadongji_edit)).setText("654321");

		Intent query = query(page);
		assertEquals(CarViolateList.class.getName(), query.getComponent().getClassName());
		ListView list = listOf(query);
		assertEquals(3, list.getCount());
		// Row texts in view order: time and state, then the labelled place, act, fine and points.
		assertEquals(asList("2024-03-05 08:30:00", "未处理", "地点：", "天津市和平区南京路", "行为：", "违反禁止标线指示",
				"罚款（元）：", "200", "　扣分：", "3"), Pages.texts(Pages.row(list, 0)));
		assertEquals(asList("2024-01-18 17:45:00", "已处理"), Pages.texts(Pages.row(list, 1)).subList(0, 2));

		// A reopened page must refill the city, plate and engine number from the last query.
		page = open();
		assertEquals(asList("天津", "津A12345", "654321"), asList(text(page, R.id.city_text),
				text(page, R.id.chepai_edit), text(page, R.id.fadongji_edit)));
		Intent again = query(page);
		// The list intent carries the city code rather than the name, and an empty frame number
		// for Tianjin.
		assertEquals(asList("TJ", "津A12345", "654321", ""), asList(again.getStringExtra("city"),
				again.getStringExtra("hphm"), again.getStringExtra("engineno"), again.getStringExtra("classno")));
		// Each query that opens a list spends one of the three daily queries, and two were spent
		// above. With a fresh count, the first pass spends the third and the second is refused.
		// The loop stops at the first refusal, so it still ends on NONE_LEFT if fewer queries were
		// left.
		for (int i = 0; i < 2 && query(page) != null; i++) {
		}
		assertEquals(NONE_LEFT, ShadowToast.getTextOfLatestToast());
		assertNull(Pages.next(page));
	}

	@Test
	public void queryNeedsAnOpenCityAndTheDigitsItAsksFor() {
		CarViolateMain page = open();
		page.findViewById(R.id.chaxunBtn).performClick();
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		pick(page, "重庆");
		assertEquals("当前城市尚未开通查询", ShadowToast.getTextOfLatestToast());
		// A city not yet open is refused, and the label falls back to its prompt.
		assertEquals("选择城市", text(page, R.id.city_text));

		pick(page, "北京");
		assertEquals(asList("北京", "京", "输入全部发动机号", "输入车架号后6位"), asList(text(page, R.id.city_text),
				text(page, R.id.chepai_edit), ((EditText) page.findViewById(R.id.fadongji_edit)).getHint().toString(),
				((EditText) page.findViewById(R.id.chejia_edit)).getHint().toString()));
		((EditText) page.findViewById(R.id.chepai_edit)).setText("京B67890");
		page.findViewById(R.id.chaxunBtn).performClick();
		assertEquals("发动机号内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.fadongji_edit)).setText("E7654321");
		page.findViewById(R.id.chaxunBtn).performClick();
		assertEquals("车架号内容不能为空", ShadowToast.getTextOfLatestToast());

		pick(page, "上海");
		// Shanghai needs neither number, so both rows are hidden.
		assertEquals(asList(View.GONE, View.GONE), asList(page.findViewById(R.id.fadongji_layout).getVisibility(),
				page.findViewById(R.id.chejia_layout).getVisibility()));
	}

	@Test
	public void violationListSaysWhenThereAreNoneOrTheServiceRefuses() {
		// Starts CarViolateList directly with Tianjin extras, so no daily query is spent. Each
		// case copies this base intent and adds a plate and an engine number.
		Intent query = new Intent(Pages.app(), CarViolateList.class).putExtra("city", "TJ").putExtra("classno", "");
		List<String> toasts = new ArrayList<String>();
		assertEquals(0, listOf(new Intent(query).putExtra("hphm", "津A00000").putExtra("engineno", "654321")).getCount());
		toasts.add(ShadowToast.getTextOfLatestToast());
		assertEquals(0, listOf(new Intent(query).putExtra("hphm", "津A12345").putExtra("engineno", "321")).getCount());
		toasts.add(ShadowToast.getTextOfLatestToast());
		assertEquals(0, listOf(new Intent(query).putExtra("hphm", "津A 00000").putExtra("engineno", "654321")).getCount());
		toasts.add(ShadowToast.getTextOfLatestToast());
		// A plate without records and one containing a space both give the no-violations toast. A
		// three-digit engine number, short of Tianjin's six, makes the service refuse and the page
		// report failure.
		assertEquals(asList("您当前没有违章信息", "违章获取失败", "您当前没有违章信息"), toasts);
	}
}
