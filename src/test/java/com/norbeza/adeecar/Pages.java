package com.norbeza.adeecar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.adeecar.activity.LoginPage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: start pages as the app starts them and wait for the backend's answers. */
public final class Pages {

	private Pages() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds; answers come from real background fetches. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the main looper's clock run on, firing delayed messages (timers). */
	public static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> page) {
		return Robolectric.buildActivity(page, new Intent(app(), page)).setup().get();
	}

	/** The intent of the next activity the page started, or null. */
	public static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the next activity the page started, failing when it started none. */
	public static Activity follow(Activity from) {
		Intent intent = next(from);
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return start(intent);
	}

	/** Logs in through LoginPage as a user does and returns the MainTabPage it opens. */
	public static Activity logIn(String phone, String password) {
		final LoginPage page = start(LoginPage.class);
		((EditText) page.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) page.findViewById(R.id.pwd_edit)).setText(password);
		page.findViewById(R.id.login_btn).performClick();
		final Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = next(page)) != null);
		return start(opened[0]);
	}

	/** The seed user with a car, move-car requests, account entries and points (VIP). */
	public static Activity logIn() {
		return logIn("13800000001", "123456");
	}

	/** The latest text the backend's SMS stand-in sent to phone. */
	public static String lastSms(String phone) {
		try {
			String last = null;
			for (String line : Files.readAllLines(Paths.get("target/sms-outbox.txt"))) {
				if (line.startsWith(phone + "\t")) {
					last = line.substring(phone.length() + 1);
				}
			}
			return last;
		} catch (IOException e) {
			return null;
		}
	}

	/** The texts the screen shows, in view order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The list's row at pos, scrolled into view. */
	public static View row(ListView list, int pos) {
		list.setSelection(pos);
		pass(50);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** Picks city in the CityList the page opened and hands the pick back to the page. */
	public static void pickCity(Activity page, String city) {
		Intent asked = next(page);
		Activity cities = start(asked);
		ListView list = cities.findViewById(R.id.city_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (city.equals(list.getItemAtPosition(i))) {
				list.performItemClick(row(list, i), i, i);
			}
		}
		shadowOf(page).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}
}
