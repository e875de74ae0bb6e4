/*
 * Tests of the history page's XListView. It loads requests in pages of ten and keeps loading more
 * while a full page arrives, stops at a short page, and on a pull-down refreshes back to the first
 * page. The helpers count data rows without the list's header and footer, idle the main looper
 * after a scroll so that bottom-of-list loads run, and synthesise a long downward drag from near
 * the top.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbeza.adeecar.activity.HistoryPage;
import com.norbeza.adeecar.customs.XListView;
import com.norbeza.adeecar.utils.MyPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

	static int rows(XListView lv) {
		// The adapter's count includes the header and footer views, so both are subtracted to
		// leave data rows only.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static void scroll(XListView lv, int to) {
		lv.smoothScrollToPosition(to);
		// Idling runs the smooth scroll and any load it starts on reaching the end.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(XListView lv, int action, float y) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	static void pull(XListView lv) {
		// The finger goes down near the top and moves 790 pixels down before lifting.
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 400);
		touch(lv, MotionEvent.ACTION_MOVE, 800);
		touch(lv, MotionEvent.ACTION_UP, 800);
	}

	@Test
	public void aShortOrRefusedRefreshEnds() {
		Pages.logIn("13800000006", "123456");
		HistoryPage page = Pages.start(HistoryPage.class);
		XListView lv = page.findViewById(R.id.history_alert_lv);
		TextView more = page.findViewById(R.id.load_more_tv), tips = page.findViewById(R.id.head_tipsTextView);
		Pages.waitFor(() -> "已全部加载".equals(more.getText().toString()));
		pull(lv);
		// When the refresh finishes, the header text returns to its resting label and the footer
		// still reports that all rows are loaded.
		Pages.waitFor(() -> "下拉刷新".equals(tips.getText().toString()));
		assertEquals("已全部加载", more.getText().toString());
		// Switching the stored account on the page makes the next refresh ask for requests the
		// server does not have.
		MyPreferencesManager.setUno(page, "13900000000"); // an account the server doesn't know
		pull(lv);
		Pages.waitFor(() -> "没有获取最新提醒".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下拉刷新", tips.getText().toString());
	}

	@Test
	public void historyPagesByTenLoadsMoreUntilAShortPageAndRefreshesFromZero() throws Exception {
		Pages.logIn();
		HistoryPage page = Pages.start(HistoryPage.class);
		XListView lv = page.findViewById(R.id.history_alert_lv);
		TextView more = page.findViewById(R.id.load_more_tv);
		View loading = page.findViewById(R.id.loading_layout);
		Pages.waitFor(() -> rows(lv) > 0);
		assertEquals(10, rows(lv));
		assertEquals("加载更多", more.getText().toString());
		int n = 10, before;
		do {
			before = n;
			// Each scroll to the last row loads one more page. The loop goes on while exactly ten
			// rows arrive; for example 10, 20, then 27 stops with before = 20.
			scroll(lv, lv.getAdapter().getCount() - 1);
			Pages.waitFor(() -> loading.getVisibility() == View.GONE);
			n = rows(lv);
		} while (n == before + 10);
		assertTrue(n > 10 && n < before + 10);
		assertEquals("已全部加载", more.getText().toString());
		scroll(lv, 0);
		// Scrolling to the end again after a short page must not start another load.
		scroll(lv, lv.getAdapter().getCount() - 1);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, more.getVisibility());
		// Adds a fresh request so the refresh must bring in a row that was not there before.
		String pno = HomeJobsTest.askToMove("A10001", "历史刷新");
		scroll(lv, 0);
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 400);
		touch(lv, MotionEvent.ACTION_MOVE, 800);
		touch(lv, MotionEvent.ACTION_UP, 800);
		// A refresh starts again from the first page, so the list drops back to exactly ten rows.
		Pages.waitFor(() -> rows(lv) == 10);
		assertTrue(Pages.texts(lv).contains(pno));
		assertEquals("加载更多", more.getText().toString());
	}
}
