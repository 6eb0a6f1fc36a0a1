/*
 * Covers SetMeMessageActivity, the settings screen, in three areas: the network switch, the About
 * entry and logging out. UserUtil stores the switch, and MainActivity's hot list reads it before
 * opening DownActivity off Wi-Fi. The hot list is reached by instantiating page 0 of the main
 * ViewPager and unwrapping its PullToRefreshListView. The stored switch and the test's Wi-Fi state
 * carry from step to step, so what each item click does depends on the steps before it.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SetMeMessageActivityTest extends XyTestCase {

	private static SetMeMessageActivity open() {
		return Robolectric.buildActivity(SetMeMessageActivity.class).setup().get();
	}

	private static CheckBox networkSwitch(SetMeMessageActivity settings) {
		return (CheckBox) settings.findViewById(R.id.swtch_btn);
	}

	/** The 2G/3G/4G switch is stored and read back, and the hot list plays off Wi-Fi only with it on. */
	@Test
	public void networkSwitchRulesTheHotList() {
		// Stores the switch as off before the screen opens, so its CheckBox starts unchecked.
		UserUtil.switchNetwork(RuntimeEnvironment.getApplication(), false);
		SetMeMessageActivity settings = open();
		assertFalse(networkSwitch(settings).isChecked());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		// instantiateItem returns the Fragment for page 0, and its view holds the pull-to-refresh
		// list whose inner ListView is used here.
		final ListView list = ((PullToRefreshListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0))
				.getView().findViewById(R.id.listview)).getRefreshableView();
		// Waits for more than five rows so that positions 1 and 2 both exist.
		waitFor(() -> list.getAdapter().getCount() > 5);
		wifi(false);
		// Off Wi-Fi with the switch off, a tap only shows the custom toast and starts no activity.
		list.performItemClick(null, 1, 0);
		assertTrue(ShadowToast.showedCustomToast("您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关", R.id.toast_name));
		assertNull(shadowOf(main).getNextStartedActivity());

		// The click both flips and stores the switch, and a freshly opened settings screen reads
		// it back as checked.
		networkSwitch(settings).performClick();
		assertTrue(UserUtil.getSwitchNetwork(settings));
		assertTrue(networkSwitch(open()).isChecked());
		// Still off Wi-Fi, but the switch now allows mobile networks, so DownActivity opens
		// carrying the tapped Hot.
		list.performItemClick(null, 1, 0);
		Intent down = shadowOf(main).getNextStartedActivity();
		assertEquals(DownActivity.class.getName(), down.getComponent().getClassName());
		assertEquals(((Hot) list.getItemAtPosition(1)).getID(),
				((Hot) down.getSerializableExtra("extra_data")).getID());

		// With the switch off again, Wi-Fi alone lets the tap at position 2 open the video.
		networkSwitch(settings).performClick();
		assertFalse(UserUtil.getSwitchNetwork(settings));
		wifi(true);
		list.performItemClick(null, 2, 0);
		down = shadowOf(main).getNextStartedActivity();
		assertEquals(((Hot) list.getItemAtPosition(2)).getID(),
				((Hot) down.getSerializableExtra("extra_data")).getID());
	}

	/** About opens AboutOurActivity, which shows the manifest's version. */
	@Test
	public void aboutShowsTheVersion() {
		SetMeMessageActivity settings = open();
		settings.findViewById(R.id.about_our).performClick();
		AboutOurActivity about = launch(shadowOf(settings).getNextStartedActivity());
		assertEquals("关于", about.mTitleView.mTitleText.getText().toString());
		assertEquals("版本号是：1.0", ((TextView) about.findViewById(R.id.appcode)).getText().toString());
	}

	/** Log out forgets the user and closes the settings. */
	@Test
	public void logOutForgetsTheUser() {
		loginAs("3788", "13800000000");
		SetMeMessageActivity settings = open();
		settings.findViewById(R.id.exit_lin).performClick();
		// After logout, the stored user ID reads "0".
		assertEquals("0", UserUtil.getUserId(settings));
		assertTrue(settings.isFinishing());
	}
}
