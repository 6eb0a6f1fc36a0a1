/*
 * Opens FansAndFandActivity with userId, type and count extras and checks its header text, paging
 * and row clicks. The users and links come from register and post.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kf.cosfundxy.enetity.UserEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FansAndFandActivityTest extends XyTestCase {

	private static FansAndFandActivity open(String userId, int type, int count) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), FansAndFandActivity.class)
				.putExtra("userId", userId).putExtra("type", type).putExtra("count", count));
	}

	private static int rows(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// -1 tells a missing adapter apart from an empty one; header and footer views are
		// subtracted so only data rows count.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Fans (type 2) under "N个粉丝", 20 a page: pull up appends, fewer than 20 stops paging, pull down reloads;
	 * follows (type 1) under "关注了N人"; a row opens that user's page. */
	@Test
	public void pagesFansAndListsFollows() {
		String star = register("13900080020", "八星");
		String fan = null;
		for (int i = 1; i <= 21; i++) {
			// Zero-padding keeps every number eleven digits: i = 1 gives 13900080101 and i = 21
			// gives 13900080121.
			fan = register("139000801" + (i < 10 ? "0" : "") + i, "八粉" + i);
			post("1355", "userid", fan, "beuserid", star);
		}
		FansAndFandActivity fans = open(star, 2, 21);
		assertEquals("21个粉丝", text(fans, R.id.fensi_shu));
		assertEquals("粉丝", text(fans, R.id.titleText));
		PullToRefreshListView view = (PullToRefreshListView) fans.findViewById(R.id.listview);
		waitFor(() -> rows(view) == 20);
		assertEquals(PullToRefreshBase.Mode.BOTH, view.getMode());
		// Position 1 holds 八粉21, the last fan added.
		assertEquals("八粉21", ((UserEntity) view.getRefreshableView().getItemAtPosition(1)).getNickname());
		pull(view, false);
		waitFor(() -> rows(view) == 21 && !view.isRefreshing());
		// The second page brought 1 row, fewer than 20, so pulling up is turned off and only
		// pull-down remains.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
		pull(view, true);
		// Reloading from the top brings back the first page alone, 20 rows.
		waitFor(() -> rows(view) == 20 && !view.isRefreshing());

		// fan is the last user from the loop, who follows only star.
		FansAndFandActivity follows = open(fan, 1, 1);
		assertEquals("关注了1人", text(follows, R.id.fensi_shu));
		assertEquals("关注", text(follows, R.id.titleText));
		ListView list = ((PullToRefreshListView) follows.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		// Position 1 is that single follow, so the started UserActivity must carry star's id.
		list.performItemClick(null, 1, 0);
		Intent user = waitForStarted(follows);
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(star, user.getStringExtra("userId"));
	}
}
