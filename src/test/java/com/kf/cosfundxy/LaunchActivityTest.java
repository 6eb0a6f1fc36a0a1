/*
 * Robolectric tests of the app's start-up path, from the launcher through the one-time guide to
 * the three-tab main screen. The stored IsInit preference decides whether the launcher opens the
 * guide or the main screen, and the guide's last-page button writes it. Both tests remove IsInit
 * where they need a first start and after use, so the order in which tests run does not matter.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.kf.cosfundxy.util.PreferencesUtil;
import com.kf.cosfundxy.view.ImageTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchActivityTest extends XyTestCase {

	/** The app starts from its launcher, shows the guide once, and reaches the main screen's three tabs. */
	@Test
	public void startsIntoMainScreen() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Without IsInit stored, the launcher's first start opens the guide.
		Intent guide = waitForStarted(launch);
		assertEquals(GuidanceActivity.class.getName(), guide.getComponent().getClassName());

		// Storing IsInit as "1" makes the next launch skip the guide and open MainActivity.
		PreferencesUtil.getInstance(launch).putString("IsInit", "1");
		launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		MainActivity main = launch(waitForStarted(launch));
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ImageTabHost) main.findViewById(R.id.main_viewpage_tab)).getChildCount());
	}

	/** The guide's button shows on its last page, stores IsInit and opens the main screen. */
	@Test
	public void guideButtonOpensMainScreen() {
		// Removing IsInit makes this a first start regardless of earlier tests.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).remove("IsInit");
		GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidance_viewpager);
		View button = guide.findViewById(R.id.jinru);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, button.getVisibility());
		// Index 2 is the last of the three guide pages, the only one that shows the button.
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The button itself stores IsInit, so later launches skip the guide.
		assertEquals("1", PreferencesUtil.getInstance(guide).getString("IsInit"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Removed again so later tests start without it.
		PreferencesUtil.getInstance(guide).remove("IsInit");
	}
}
