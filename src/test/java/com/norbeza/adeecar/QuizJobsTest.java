/*
 * Tests the quiz tab against the live backend. game() logs in and selects tab 3. round() starts a
 * round and waits for its first question. answer() picks a button by looking up the question text
 * in RIGHT. ranking() opens the ranking and waits for rows. The tests check the level markers on
 * the main page, a round's marking and scoring, the score page's share and point commit, and the
 * top-ten ranking.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.adeecar.activity.GameMainPage;
import com.norbeza.adeecar.activity.GameRangPage;
import com.norbeza.adeecar.activity.GameScorePage;
import com.norbeza.adeecar.activity.GameStartPage;
import com.norbeza.adeecar.activity.MainTabPage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

	// the right answers of the seed's levels 1 and 2
	static final Map<String, String> RIGHT = Map.of("红灯亮时应当怎样？", "停车等候", "驾驶机动车时可以做什么？", "系好安全带",
			"图中的标志表示什么？", "禁止通行", "高速公路最高车速一般不超过多少？", "120公里/小时");

	/**
	 * The tab content is a child activity, read from the tab host's LocalActivityManager.
	 */
	static GameMainPage game(String phone) {
		MainTabPage tabs = (MainTabPage) Pages.logIn(phone, "123456");
		tabs.findViewById(R.id.maintab_bottom_tabbtn3).performClick();
		return (GameMainPage) tabs.getLocalActivityManager().getCurrentActivity();
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static int points(Activity main) {
		// The points button stays empty until the backend answers, so the wait must come before
		// parsing.
		Pages.waitFor(() -> text(main, R.id.point_btn).length() > 0);
		return Integer.parseInt(text(main, R.id.point_btn));
	}

	/**
	 * Looks up ids by resource name, so loops can reach numbered views such as lel_3_bg or
	 * anw2_btn.
	 */
	static int id(Activity page, String name) {
		return page.getResources().getIdentifier(name, "id", page.getPackageName());
	}

	/** Starts a round from the main page and waits for its first question. */
	static Activity round(Activity main) {
		main.findViewById(R.id.game_start_iv).performClick();
		Activity start = Pages.follow(main);
		Pages.waitFor(() -> text(start, R.id.game_content_tv).length() > 0);
		return start;
	}

	/** Clicks the right or a wrong answer; returns the button of the right one. */
	static TextView answer(Activity start, boolean right) {
		TextView rightBtn = null, wrongBtn = null;
		// Scans all four answer buttons. The one whose text equals RIGHT's answer for the current
		// question is the right one; the last other button seen becomes the wrong one.
		for (int i = 1; i <= 4; i++) {
			TextView b = (TextView) start.findViewById(id(start, "anw" + i + "_btn"));
			if (b.getText().toString().equals(RIGHT.get(text(start, R.id.game_content_tv)))) {
				rightBtn = b;
			} else {
				wrongBtn = b;
			}
		}
		(right ? rightBtn : wrongBtn).performClick();
		// The right button is returned even when a wrong one was clicked, so callers can check
		// that it was highlighted.
		return rightBtn;
	}

	/** Opens the ranking from the main page and waits for its rows. */
	static ListView ranking(String phone) {
		GameMainPage main = game(phone);
		main.findViewById(R.id.range_btn).performClick();
		ListView list = (ListView) Pages.follow(main).findViewById(R.id.msg_list_view);
		Pages.waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	static boolean marked(View row) {
		// A row counts as marked when its background was inflated from game_check_on.
		return Shadows.shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.game_check_on;
	}

	@Test
	public void mainPageShowsPointsMovesTheMarkerAndOpensGameAndRanking() {
		GameMainPage main = game("13800000005");
		// This account starts with 0 points.
		assertEquals(0, points(main));
		// For each level k, exactly one marker and one slide are visible, those numbered k. The
		// loop ends on level 7, which is why the start intent carries level 7.
		for (int k = 1; k <= 7; k++) {
			main.findViewById(id(main, "lel_" + k + "_bg")).performClick();
			for (int j = 1; j <= 7; j++) {
				int seen = j == k ? View.VISIBLE : View.INVISIBLE;
				assertEquals(seen, main.findViewById(id(main, "lel_on_" + j + "_bg")).getVisibility());
				assertEquals(seen, main.findViewById(id(main, "slide" + j)).getVisibility());
			}
		}
		main.findViewById(R.id.game_start_iv).performClick();
		Intent start = Pages.next(main);
		assertEquals(GameStartPage.class.getName(), start.getComponent().getClassName());
		assertEquals(7, start.getIntExtra("level", 0));
		main.findViewById(R.id.range_btn).performClick();
		assertEquals(GameRangPage.class.getName(), Pages.next(main).getComponent().getClassName());
	}

	@Test
	public void roundShowsQuestionsMarksTheRightAnswerAndScores() {
		GameMainPage main = game("13800000005");
		main.findViewById(R.id.lel_2_bg).performClick();
		Activity start = round(main);
		// game_now_tv shows the level picked before the round started, here 2.
		assertEquals("2", text(start, R.id.game_now_tv));
		View next = start.findViewById(R.id.next_btn);
		ImageView picture = (ImageView) start.findViewById(R.id.game_iv);
		for (int q = 0; q < 2; q++) {
			String title = text(start, R.id.game_content_tv);
			assertTrue(title, RIGHT.containsKey(title));
			if (title.startsWith("图中")) {
				// Picture questions load their image in the background. Each poll moves the looper
				// clock 100 ms, and the wait ends once the 8-pixel-wide test bitmap is shown.
				Pages.waitFor(() -> {
					Pages.pass(100);
					return picture.getDrawable() instanceof BitmapDrawable
							&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8;
				});
				assertEquals(View.VISIBLE, picture.getVisibility());
			} else {
				assertEquals(View.GONE, picture.getVisibility());
			}
			assertEquals(View.GONE, next.getVisibility());
			// The first question is answered right and the second wrong. At level 2 this one right
			// answer is expected to give the score 20.
			TextView right = answer(start, q == 0);
			// The right answer turns white whichever button was clicked, and only then does the
			// next button appear.
			assertEquals(Color.WHITE, right.getCurrentTextColor());
			assertEquals(View.VISIBLE, next.getVisibility());
			next.performClick();
		}
		Intent score = Pages.next(start);
		assertEquals(GameScorePage.class.getName(), score.getComponent().getClassName());
		assertEquals(20, score.getIntExtra("score", -1));
		// After starting the score page, the round page closes itself.
		assertTrue(start.isFinishing());
	}

	@Test
	public void scorePageSharesCommitsThePointsAndOpensRanking() {
		// The seed user: 老王 is its nickname in the share text and in the ranking.
		GameMainPage main = game("13800000001");
		int before = points(main);
		Activity start = round(main);
		answer(start, true);
		// home_tv ends the round early and opens the score page with one right answer, scored 10.
		start.findViewById(R.id.home_tv).performClick();
		Activity score = Pages.follow(start);
		assertEquals("10", text(score, R.id.round_score_tv));
		score.findViewById(R.id.share_btn).performClick();
		Intent chooser = Pages.next(score);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("老王") && shared.contains("获得了10分"));
		score.findViewById(R.id.range_btn).performClick();
		assertEquals(GameRangPage.class.getName(), Pages.next(score).getComponent().getClassName());
		score.findViewById(R.id.titlebar_back_tv).performClick();
		// The back tap commits the points in the background, and the page finishes only after
		// that.
		Pages.waitFor(score::isFinishing);
		// A fresh main page reads the points from the server again, so it proves the 10 points
		// were stored.
		assertEquals(before + 10, points(Pages.start(GameMainPage.class)));
	}

	@Test
	public void rankingShowsTheTenBestWithMyRowMarked() {
		ListView list = ranking("13800000001");
		assertEquals(10, list.getAdapter().getCount());
		// Ranks must count 1 to 10 with points that never rise, and only 老王's row is marked.
		int last = Integer.MAX_VALUE;
		for (int i = 0; i < 10; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("" + (i + 1), ((TextView) row.findViewById(R.id.range_tv)).getText().toString());
			int jf = Integer.parseInt(((TextView) row.findViewById(R.id.point_tv)).getText().toString());
			assertTrue(jf <= last);
			last = jf;
			assertEquals("老王".equals(((TextView) row.findViewById(R.id.user_mc_tv)).getText().toString()), marked(row));
		}
	}
}
