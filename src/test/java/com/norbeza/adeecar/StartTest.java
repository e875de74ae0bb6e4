/*
 * Checks where a launch lands. The launcher activity is started, 3000 ms pass for the splash, and
 * the activity it started next is returned. With nothing saved that is WelcomePage; with the
 * first-start flag and login set it is MainTabPage showing HomePage.
 */
package com.norbeza.adeecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norbeza.adeecar.activity.HomePage;
import com.norbeza.adeecar.activity.MainTabPage;
import com.norbeza.adeecar.activity.WelcomePage;
import com.norbeza.adeecar.utils.MyPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Activity launch() {
		Intent launch = Pages.app().getPackageManager()
				.getLaunchIntentForPackage(Pages.app().getPackageName());
		Activity splash = Pages.start(launch);
		Pages.pass(3000);
		return Pages.follow(splash);
	}

	@Test
	public void firstStartShowsTheWelcomeGuide() {
		assertEquals(WelcomePage.class, launch().getClass());
	}

	@Test
	public void savedLoginOpensTheTabsWithHomeInTabOne() {
		// Set before launch, so both are in place when the splash runs.
		MyPreferencesManager.setFistStartFlag(Pages.app(), true);
		MyPreferencesManager.setLogined(Pages.app(), true);
		Activity page = launch();
		assertEquals(MainTabPage.class, page.getClass());
		assertTrue(((MainTabPage) page).getLocalActivityManager().getCurrentActivity() instanceof HomePage);
	}
}
