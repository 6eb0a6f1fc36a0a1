package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.kf.cosfundxy.util.PreferencesUtil;
import com.kf.cosfundxy.view.ImageTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchActivityTest extends XyTestCase {

	/** The app starts from its launcher, shows the guide once, and reaches the main screen's three tabs. */
	@Test
	public void startsIntoMainScreen() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent guide = waitForStarted(launch);
		assertEquals(GuidanceActivity.class.getName(), guide.getComponent().getClassName());

		PreferencesUtil.getInstance(launch).putString("IsInit", "1");
		launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		MainActivity main = launch(waitForStarted(launch));
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ImageTabHost) main.findViewById(R.id.main_viewpage_tab)).getChildCount());
	}
}
