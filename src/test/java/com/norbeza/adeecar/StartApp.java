/*
 * Follows the launcher activity through each screen it starts until one starts nothing. It then
 * prints that screen's class and texts and renders its decor view to a PNG.
 */
package com.norbeza.adeecar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app through its manifest's launcher, lets the
 * splash timer run, prints the screen it lands on and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = Pages.app().getPackageManager()
				.getLaunchIntentForPackage(Pages.app().getPackageName());
		Activity screen = Pages.start(launch);
		Pages.pass(3000);
		// Lets 500 ms pass after each screen starts, then takes the intent that screen started, if
		// any.
		for (Intent next; (next = Pages.next(screen)) != null; Pages.pass(500)) {
			screen = Pages.start(next);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Landed on " + screen.getClass().getName());
		for (String text : Pages.texts(root)) {
			System.out.println("  " + text);
		}
		// NATIVE graphics mode is what makes draw produce real pixels here; the bitmap takes the
		// decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + png.getAbsolutePath());
	}
}
