/*
 * Opens MainActivity, moves its ViewPager to the album tab at index 1 and reads that tab's
 * MyGridView once the albums have loaded. It finds one album by title rather than by position and
 * checks the row the adapter builds for it. A tap must start SelectSongActivity with the album
 * name and the video ID as a String.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kf.cosfundxy.adapter.BhPagerAdapter;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.view.MyGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SingFragmentTest extends XyTestCase {

	/** The album tab lists the albums with title and singer; one opens its song choice. */
	@Test
	public void albumTabOpensSongChoice() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		pager.setCurrentItem(1);
		View tab = ((BhPagerAdapter) pager.getAdapter()).getItem(1).getView();
		MyGridView grid = (MyGridView) tab.findViewById(R.id.gridview);
		// Waits for at least four albums to arrive before the grid is read.
		waitFor(() -> grid.getCount() >= 4);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshBase<?>) tab.findViewById(R.id.sing_gridview)).getMode());

		// Stays -1 if no album has this title, in which case the getView call below fails.
		int sea = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			sea = "海边的风".equals(((Special) grid.getItemAtPosition(i)).getTitle()) ? i : sea;
		}
		// Asks the adapter for a fresh row, so the check does not depend on which rows the grid
		// has laid out.
		View row = grid.getAdapter().getView(sea, null, grid);
		assertEquals("海边的风", text(row, R.id.sing_name));
		assertEquals("演唱者:蓝色海岸", text(row, R.id.sing_person));
		tap(grid, sea);
		Intent song = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectSongActivity.class.getName(), song.getComponent().getClassName());
		assertEquals("海边的风", song.getStringExtra("songName"));
		assertEquals("2", song.getStringExtra("songVideoID"));
	}
}
