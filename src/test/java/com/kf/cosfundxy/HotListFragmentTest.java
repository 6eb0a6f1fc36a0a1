/*
 * Robolectric tests of the hot-videos list fragment, hosted either by the real MainActivity pager
 * or by a bare FragmentActivity through host(). Each test waits until at least five video rows
 * have loaded, then drives pull-down and pull-up refreshes, row and avatar taps, Wi-Fi state and
 * the mobile-data switch, and checks rows, page modes and started intents. The rows, ids and row
 * helpers read the list by adapter position, skipping header and footer views, so the assertions
 * count only Hot items. The @After method clears the stored login and switch, which are shared
 * through preferences between tests.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kf.cosfundxy.adapter.BhPagerAdapter;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.fragment.hot.HotListFragment;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.ImageTabHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HotListFragmentTest extends XyTestCase {

	/** The hot tab lists page 1; a row opens its video on Wi-Fi, its avatar opens its singer. */
	@Test
	public void hotTabListsVideosAndOpensThem() {
		// Going through the real MainActivity proves the fragment is the pager adapter's first
		// item, not just a standalone instance.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HotListFragment hot = (HotListFragment) ((BhPagerAdapter) ((ViewPager) main
				.findViewById(R.id.main_viewpage)).getAdapter()).getItem(0);
		ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.listview))
				.getRefreshableView();
		// Five rows is the minimum the first page must reach before any row is read; the later
		// assertions index into these rows.
		waitFor(() -> rows(list) >= 5);

		// The row is found by title rather than by position, so its expected user and counts stay
		// fixed even if page order changes.
		View row = list.getAdapter().getView(row(list, "一起唱 老王带队"), null, list);
		assertEquals("演唱者:老王", text(row, R.id.hot_list_item_username));
		// Play and level counts are only bounded from below, since other tests can raise them on
		// the shared server data.
		assertTrue(Integer.parseInt(text(row, R.id.hot_list_item_play)) >= 203);
		assertTrue(Integer.parseInt(text(row, R.id.hot_list_item_leve)) >= 1);
		row.findViewById(R.id.hot_item_user_img).performClick();
		// The avatar click starts an activity carrying the singer's id as the userId string extra;
		// 3791 is the singer of the row found above.
		assertEquals("3791", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));

		wifi(true);
		// ListView positions count header views first, so with one header the second video sits at
		// position 2 (1 + 1).
		int second = list.getHeaderViewsCount() + 1;
		Hot expected = (Hot) list.getItemAtPosition(second);
		tap(list, second);
		Intent down = shadowOf(main).getNextStartedActivity();
		assertEquals(DownActivity.class.getName(), down.getComponent().getClassName());
		// Ids are compared instead of objects, because the Hot put in the intent extra comes back
		// as a separately deserialized instance.
		assertEquals(expected.getID(), ((Hot) down.getSerializableExtra("extra_data")).getID());
	}

	/**
	 * Pull-down reloads page 1, pull-up appends, a short page stops pull-up, a failed pull-up is
	 * asked again, a failed page 1 empties.
	 */
	@Test
	public void pagingRules() throws Exception {
		HotListFragment hot = host();
		PullToRefreshListView view = (PullToRefreshListView) hot.getView().findViewById(R.id.listview);
		ListView list = view.getRefreshableView();
		waitFor(() -> rows(list) >= 5);

		// With mSize at 2, a pull-down leaves 2 rows and each pull-up appends 2 more, giving the
		// 2, 4, 2 sequence below.
		hot.mSize = 2;
		refresh(view, true);
		assertEquals(2, rows(list));
		// After the reload, the test expects only pull-from-start to be enabled on the view.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
		Hot first = (Hot) list.getItemAtPosition(list.getHeaderViewsCount());
		refresh(view, false);
		assertEquals(4, rows(list));
		// A pull-up must append after the existing rows, so the first row keeps the same id.
		assertEquals(first.getID(), ((Hot) list.getItemAtPosition(list.getHeaderViewsCount())).getID());
		List<Integer> ids = ids(list);
		// Four distinct ids prove the appended page did not repeat page 1's rows.
		assertEquals(4, new HashSet<Integer>(ids).size());
		refresh(view, true);
		assertEquals(2, rows(list));

		// With this user logged in, the test expects the next request to fail; the pull-up then
		// leaves the 2 rows untouched.
		loginAs("99999", "nobody");
		refresh(view, false);
		assertEquals(2, rows(list));
		// the failed page is the one the next pull-up asks for
		UserUtil.deleteUser(RuntimeEnvironment.getApplication());
		refresh(view, false);
		// The recovered pull-up yields exactly the 4 ids from before, so the failed request did
		// not advance the page counter.
		assertEquals(ids, ids(list));
		loginAs("99999", "nobody");
		refresh(view, true);
		// A failed page-1 reload empties the list instead of keeping stale rows.
		assertEquals(0, rows(list));
	}

	/** After a pull-up, the hot tab shown again reloads from its first page, each video once. */
	@Test
	public void shownAgainListsEachOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HotListFragment hot = (HotListFragment) ((BhPagerAdapter) ((ViewPager) main
				.findViewById(R.id.main_viewpage)).getAdapter()).getItem(0);
		PullToRefreshListView view = (PullToRefreshListView) hot.getView().findViewById(R.id.listview);
		ListView list = view.getRefreshableView();
		waitFor(() -> rows(list) >= 5);
		// The same 2-per-page setup as pagingRules, so 4 rows after one pull-up and 2 after a
		// reload.
		hot.mSize = 2;
		refresh(view, true);
		refresh(view, false);
		assertEquals(4, rows(list));
		ImageTabHost tabs = (ImageTabHost) main.findViewById(R.id.main_viewpage_tab);
		// Switching to the second tab and back makes the hot tab shown again, which should trigger
		// a reload from page 1.
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		// Waiting for exactly 2 rows shows the reload replaced the 4 rows instead of appending to
		// them.
		waitFor(() -> rows(list) == 2);
		// Two different ids in the first two rows show no video is listed twice after the reload.
		assertTrue(((Hot) list.getItemAtPosition(list.getHeaderViewsCount())).getID()
				!= ((Hot) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getID());
	}

	/** Off Wi-Fi a row opens only with the 2G/3G/4G switch on; the header is not a row. */
	@Test
	public void mobileDataNeedsTheSwitch() {
		HotListFragment hot = host();
		ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.listview))
				.getRefreshableView();
		waitFor(() -> rows(list) >= 5);
		FragmentActivity activity = hot.getActivity();
		// Off Wi-Fi, with the switch still off from forget(), a tap must only toast.
		wifi(false);
		int first = list.getHeaderViewsCount();
		// The first data position is the header count, so the header view itself is never tapped.
		tap(list, first);
		assertEquals("您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关",
				text(ShadowToast.getLatestToast().getView(), R.id.toast_name));
		// No activity may start while the switch is off.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Turning the switch on lets the same tap start an activity whose extra carries the tapped
		// video.
		UserUtil.switchNetwork(activity, true);
		tap(list, first);
		Intent down = shadowOf(activity).getNextStartedActivity();
		assertEquals(((Hot) list.getItemAtPosition(first)).getID(),
				((Hot) down.getSerializableExtra("extra_data")).getID());
	}

	/** The preferences outlive a test (PreferencesUtil keeps them): no login, switch off. */
	@After
	public void forget() {
		// Without this, the failing 99999 login or an enabled switch would leak into the next
		// test.
		UserUtil.deleteUser(RuntimeEnvironment.getApplication());
		UserUtil.switchNetwork(RuntimeEnvironment.getApplication(), false);
	}

	/**
	 * Builds a plain FragmentActivity, adds the fragment to its content view, and executes the
	 * transaction at once so getView() is non-null on return.
	 */
	private static HotListFragment host() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HotListFragment hot = new HotListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return hot;
	}

	/**
	 * Counts only data rows: getCount includes header and footer views, so those are subtracted.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Collects the ids of all data rows in list order, starting after the headers, so two loads
	 * can be compared position by position.
	 */
	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rows(list); i++) {
			ids.add(((Hot) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getID());
		}
		return ids;
	}

	/**
	 * Scans every position, skipping non-Hot items such as headers, and returns the first position
	 * whose title matches.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Hot && title.equals(((Hot) list.getItemAtPosition(i)).getTitle())) {
				return i;
			}
		}
		// The message is the missing title, so a failing test says which row was not loaded.
		throw new AssertionError(title);
	}
}
