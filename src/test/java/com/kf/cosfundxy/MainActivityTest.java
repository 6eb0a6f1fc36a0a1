/*
 * Robolectric tests of the main screen's three tabs, title bar and Back handling. open builds the
 * activity and keeps its controller so tests can pause and resume it, which is how returning from
 * the login screen or a publish is simulated. assertTab checks the title, which tab shows its
 * selected icon and colour, and which search code the right button sends. The Me tab depends on
 * the saved login and on the goMe preference read at resume.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.kf.cosfundxy.util.PreferencesUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.ImageTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends XyTestCase {

	/**
	 * Kept so tests can pause and resume the same activity to mimic leaving and returning.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	private void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private TextView tab(int index) {
		return (TextView) ((ImageTabHost) main.findViewById(R.id.main_viewpage_tab)).getChildAt(index);
	}

	private String title() {
		return main.mTitleView.mTitleText.getText().toString();
	}

	private int page() {
		return ((ViewPager) main.findViewById(R.id.main_viewpage)).getCurrentItem();
	}

	/** The right button's search, and which tab shows its select icon and colour. */
	private void assertTab(int index, String title, int searchCode) {
		assertEquals(title, title());
		// Unselected and selected icons share an index with the tab they belong to.
		int[] icons = { R.drawable.accept_icon, R.drawable.sing_icon, R.drawable.me_icon };
		int[] selected = { R.drawable.accept_select, R.drawable.sing_select, R.drawable.me_select };
		for (int i = 0; i < 3; i++) {
			assertEquals(i == index ? selected[i] : icons[i],
					shadowOf(tab(i).getCompoundDrawables()[1]).getCreatedFromResId());
			// The selected tab's text is #EE3A8C and the other tabs' text is black.
			assertEquals(i == index ? Color.parseColor("#EE3A8C") : Color.BLACK, tab(i).getCurrentTextColor());
		}
		main.mTitleView.mRightText.performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search code tells SearchActivity which tab's content to search: 1 for hot, 2 for
		// albums.
		assertEquals(searchCode, search.getIntExtra("searchCode", 0));
	}

	/** Three tabs, the title follows the tab, and the right button searches that tab's content. */
	@Test
	public void tabsTitlesAndSearch() {
		open();
		assertFalse(main.isFinishing());
		assertTab(0, "热门", 1);
		tab(1).performClick();
		assertTab(1, "唱片集", 2);
		tab(0).performClick();
		assertTab(0, "热门", 1);
	}

	/** The Me tab asks a visitor to log in and coming back leaves it; a user gets 我的 and settings. */
	@Test
	public void meTabNeedsLogin() {
		UserUtil.deleteUser(RuntimeEnvironment.getApplication());
		open();
		tab(2).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Returning without logging in must leave the Me tab and go back to the hot tab.
		controller.pause().resume();
		assertEquals(0, page());
		assertEquals("热门", title());
		// The return itself must not reopen the login screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		loginAs("3788", "13800000000");
		tab(2).performClick();
		assertEquals("我的", title());
		// For a logged-in user the right button opens settings instead of search.
		main.mTitleView.mRightText.performClick();
		assertEquals(SetMeMessageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logging in from the Me tab shows one's name, counts and works on return, on that tab. */
	@Test
	public void loginFromMeTabShowsThePage() {
		String me = register("13900160001", "十六");
		// The new user gets one published work, so the Me tab list should hold exactly one row.
		publish(me, "十六的歌");
		UserUtil.deleteUser(RuntimeEnvironment.getApplication());
		open();
		tab(2).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.pause();
		// Logging in between pause and resume stands for finishing the login screen opened by the
		// tab.
		login("13900160001", "123456");
		controller.resume();
		// Having logged in, the return stays on the Me tab rather than going back to page 0.
		assertEquals(2, page());
		assertEquals("我的", title());
		ListView works = (ListView) main.findViewById(R.id.me_lv);
		// Name and works load asynchronously, so the test waits for both before checking counts.
		waitFor(() -> text(main, R.id.nike_name).equals("十六") && works.getCount() == 1);
		assertEquals("粉丝0位", text(main, R.id.fensi_num));
		assertEquals("关注0位", text(main, R.id.guanzhu_num));
		assertEquals("十六的歌", text(works.getChildAt(0), R.id.song_name));
	}

	/** A publish stores goMe; the main screen opens the Me tab on resume, once. */
	@Test
	public void goMeOpensTheMeTab() {
		loginAs("3788", "13800000000");
		open();
		// goMe is the flag a publish stores; it is set here directly.
		PreferencesUtil.getInstance(main).putBoolean("goMe", true);
		controller.pause().resume();
		assertEquals(2, page());
		assertEquals("我的", title());
		// The flag is cleared on use, so later resumes stay on the current tab.
		assertFalse(PreferencesUtil.getInstance(main).getBoolean("goMe", false));
	}

	/** Back once warns, a second Back within two seconds leaves. */
	@Test
	public void backTwiceLeaves() {
		open();
		pressBack();
		// The first Back shows a custom toast with the app name and does not finish the activity.
		assertTrue(ShadowToast.showedCustomToast("再按一次退出\"咖范@星音\"", R.id.toast_name));
		assertFalse(main.isFinishing());
		pressBack();
		assertTrue(main.isFinishing());
	}

	private void pressBack() {
		// A full key press is a down event followed by an up event; both are dispatched.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
