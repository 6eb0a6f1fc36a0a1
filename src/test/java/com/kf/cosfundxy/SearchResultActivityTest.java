/*
 * Starts SearchResultActivity with keyword and searchCode extras and checks it against the test
 * server's data. Code 1 shows matching videos in a one-column MyGridView, and code 2 shows albums
 * in two columns. Loading happens asynchronously, so every step first waits on the grid's adapter
 * or count. refresh and pull drive the PullToRefreshBase wrapper, and taps are checked through the
 * intent the activity starts next.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.view.MyGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchResultActivityTest extends XyTestCase {

	/** Code 1 lists the matching videos in one column; one opens its page with that video. */
	@Test
	public void videoResultOpensItsPage() throws Exception {
		SearchResultActivity result = launch(search("星光", 1));
		MyGridView grid = (MyGridView) result.findViewById(R.id.vide);
		// The adapter is only set once the server's answer has arrived, so nothing can be counted
		// before this.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getNumColumns());
		int count = grid.getCount();
		assertTrue(count >= 2);
		// MyGridView lays out every row inside the scroll view, not one screen's worth
		waitFor(() -> grid.getChildCount() == count);
		// Finds the item with ID 1 by scanning, without assuming an order. If it is absent, chorus
		// stays -1, getChildAt returns null and the text check fails.
		int chorus = -1;
		for (int i = 0; i < count; i++) {
			chorus = ((Hot) grid.getItemAtPosition(i)).getID() == 1 ? i : chorus;
		}
		assertEquals("星光下的约定 合唱版",
				text(grid.getChildAt(chorus), R.id.hot_list_item_content));
		assertEquals("演唱者:阿杰",
				text(grid.getChildAt(chorus), R.id.hot_list_item_username));

		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) result.findViewById(R.id.sing_gridview);
		// Freshly loaded results allow only a pull from the top.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, scroll.getMode());
		ListAdapter before = grid.getAdapter();
		refresh(scroll, true);
		// A refresh installs a new adapter rather than appending, so the count stays what it was.
		assertNotSame(before, grid.getAdapter());
		assertEquals(count, grid.getCount());

		tap(grid, chorus);
		Intent page = shadowOf(result).getNextStartedActivity();
		assertEquals(SingInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1, ((Hot) page.getSerializableExtra("extra_data")).getID());
	}

	/** Ten results a page: a finger's pull-up adds the next page under them, a pull-down starts again. */
	@Test
	public void pullUpShowsNextPage() {
		String singer = register("13900130001", "十三");
		// Thirteen videos sharing one title prefix make one full page of ten plus a second page of
		// three.
		for (int i = 1; i <= 13; i++) {
			publish(singer, "夜雨练声" + i);
		}
		SearchResultActivity result = launch(search("夜雨练声", 1));
		MyGridView grid = (MyGridView) result.findViewById(R.id.vide);
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) result.findViewById(R.id.sing_gridview);
		waitFor(() -> grid.getCount() == 10);
		pull(scroll, false);
		waitFor(() -> grid.getCount() == 13 && !scroll.isRefreshing());
		// Position 12 holds the first one published. This shows the list runs newest first and the
		// second page is appended under the first.
		assertEquals("夜雨练声1", ((Hot) grid.getItemAtPosition(12)).getTitle());
		pull(scroll, true);
		// A pull from the top drops the appended page and reloads only the first ten.
		waitFor(() -> grid.getCount() == 10 && !scroll.isRefreshing());
	}

	/** Code 2 lists the matching albums; one opens its song choice as the album tab does. */
	@Test
	public void albumResultOpensSongChoice() {
		// This keyword matches exactly one album, hence the single item.
		SearchResultActivity result = launch(search("海", 2));
		MyGridView grid = (MyGridView) result.findViewById(R.id.vide);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getNumColumns());
		assertEquals(1, grid.getCount());
		tap(grid, 0);
		Intent song = shadowOf(result).getNextStartedActivity();
		assertEquals(SelectSongActivity.class.getName(), song.getComponent().getClassName());
		assertEquals("海边的风", song.getStringExtra("songName"));
		// The album's video ID travels as a String extra, not an int.
		assertEquals("2", song.getStringExtra("songVideoID"));
	}

	private static Intent search(String keyword, int code) {
		return new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("keyword", keyword).putExtra("searchCode", code);
	}
}
