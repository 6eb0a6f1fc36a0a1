/*
 * Saved files are numbered by screens, a static counter, so their names sort in the order the run
 * reached each screen.
 */
package com.kf.cosfundxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app as Android starts it, under Robolectric, against the backend stand-in
 * (README: mvn -B test -Dtest=AppStart). The launcher activity's splash moves on to the first-run
 * guide, the guide's last page into the main screen, and a picture of each screen it reaches is
 * saved under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends XyTestCase {

	private static int screens = 0;

	@Test
	public void start() throws IOException {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		settle();
		save(launch, "launch");
		GuidanceActivity guide = launch(waitForStarted(launch));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidance_viewpager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		save(guide, "guide");
		guide.findViewById(R.id.jinru).performClick();

		// The intent that jinru started is taken from the guide's shadow; if the click started
		// nothing, this is null.
		MainActivity main = launch(shadowOf(guide).getNextStartedActivity());
		ViewPager tabs = (ViewPager) main.findViewById(R.id.main_viewpage);
		String[] names = { "hot", "albums", "me" };
		// The loop covers tabs 0 and 1; tab 2 is selected after it, where a started activity is
		// looked for.
		for (int i = 0; i < 2; i++) {
			tabs.setCurrentItem(i);
			settle();
			save(main, names[i]);
		}
		tabs.setCurrentItem(2);
		Intent login = shadowOf(main).getNextStartedActivity();
		// A null intent means selecting the third tab started nothing, so no login picture is
		// saved.
		if (login != null) {
			save(launch(login), "login");
		}
	}

	/** Lets the screen's requests and images arrive. */
	private static void settle() {
		// Three seconds of wall-clock time, not Robolectric's clock, must pass before the
		// condition holds.
		final long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Draws the activity's window to target/screens/NN-name.png. */
	private static void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects zero sizes, so a window that has not been laid out still
		// gets a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
				Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The counter is incremented first, so the first file is 01-launch.png.
		File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
