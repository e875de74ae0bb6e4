/*
 * Tests the quiz's edge cases. With no network, the points button shows a notice and a round page
 * closes at once. A round for an unknown account toasts and closes. A round ends by itself after
 * its minute, with the points earned. A player outside the top ten gets a marked eleventh ranking
 * row. A zero-score round closes on back.
 */
package com.norbeza.adeecar;

import static com.norbeza.adeecar.QuizJobsTest.answer;
import static com.norbeza.adeecar.QuizJobsTest.game;
import static com.norbeza.adeecar.QuizJobsTest.round;
import static com.norbeza.adeecar.QuizJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.adeecar.activity.GameMainPage;
import com.norbeza.adeecar.activity.GameScorePage;
import com.norbeza.adeecar.activity.GameStartPage;
import com.norbeza.adeecar.utils.MyPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

	@Test
	public void withoutNetworkThePointsButtonSaysSoAndARoundCloses() {
		// A null active network makes the app see no connection.
		Shadows.shadowOf((ConnectivityManager) Pages.app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals("网络连接异常,请检查网络", text(Pages.start(GameMainPage.class), R.id.point_btn));
		// The round page finishes during setup, before any question loads.
		assertTrue(Pages.start(GameStartPage.newIntent(Pages.app(), 1)).isFinishing());
		assertEquals(Pages.app().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadToastsAndCloses() {
		// "U0" is stored as the user code, so the server's game request fails.
		MyPreferencesManager.setUSER_BM(Pages.app(), "U0"); // an account the server no longer knows
		Activity start = Pages.start(GameStartPage.newIntent(Pages.app(), 1));
		Pages.waitFor(start::isFinishing);
		assertEquals("获取游戏失败，请稍候重试", ShadowToast.getTextOfLatestToast());
		// A failed load opens no score page.
		assertNull(Pages.next(start));
	}

	@Test
	public void whenTheMinuteIsUpTheScorePageOpensWithThePoints() throws InterruptedException {
		Activity start = round(game("13800000005"));
		answer(start, true);
		long begun = System.currentTimeMillis();
		// The countdown follows wall-clock time, so the loop sleeps for real and then runs the
		// main looper. It stops when the page finishes, or after 75 s.
		while (!start.isFinishing() && System.currentTimeMillis() - begun < 75000) {
			Thread.sleep(200);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		// At least 55 s must pass, which shows the round ran for about its minute and did not end
		// early.
		assertTrue(System.currentTimeMillis() - begun > 55000);
		assertEquals("0", text(start, R.id.time_tv));
		Intent score = Pages.next(start);
		assertEquals(GameScorePage.class.getName(), score.getComponent().getClassName());
		assertEquals(10, score.getIntExtra("score", -1));
	}

	@Test
	public void aPlayerOutsideTheTenIsAddedMarkedAtTheEnd() {
		ListView list = QuizJobsTest.ranking("13800000005");
		// Ten best plus this player's own row make 11, and only that last row is marked.
		assertEquals(11, list.getAdapter().getCount());
		for (int i = 0; i < 11; i++) {
			assertEquals(i == 10, QuizJobsTest.marked(list.getAdapter().getView(i, null, list)));
		}
		View me = list.getAdapter().getView(10, null, list);
		assertEquals("小周", ((TextView) me.findViewById(R.id.user_mc_tv)).getText().toString());
		assertEquals("0", ((TextView) me.findViewById(R.id.point_tv)).getText().toString());
		// The rank shown for the player is above 10, while the row still sits eleventh.
		assertTrue(Integer.parseInt(((TextView) me.findViewById(R.id.range_tv)).getText().toString()) > 10);
	}

	@Test
	public void aZeroScoreClosesAtOnceWithoutSending() {
		Activity start = round(game("13800000005"));
		start.findViewById(R.id.home_tv).performClick();
		Activity score = Pages.follow(start);
		assertEquals("0", text(score, R.id.round_score_tv));
		// With a score of 0, back closes the page at once, without waiting for a background save.
		score.onBackPressed();
		assertTrue(score.isFinishing());
	}
}
