/*
 * Drives SearchActivity under Robolectric. Each case writes the stored tag list, a JSON array
 * under the "tag" preference, and then starts the activity with a searchCode extra. It then acts
 * on the search box, the tag rows or the close buttons. Results are read from three places: the
 * stored preference, the measured widths of the tag rows, and the intent the activity starts next.
 * For that intent, assertResults expects SearchResultActivity, the keyword and the code.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kf.cosfundxy.util.PreferencesUtil;
import com.kf.cosfundxy.view.TagLinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchActivityTest extends XyTestCase {

	/**
	 * The preference is written before the activity is built, so setup already sees the seeded
	 * tags. Each call replaces the stored list, so a second open in the same test starts from its
	 * own tags only.
	 */
	private SearchActivity open(String tags, int searchCode) {
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("tag", tags);
		return Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchCode", searchCode))
				.setup().get();
	}

	/** The rows of tags. */
	private static ViewGroup rows(SearchActivity search) {
		return (ViewGroup) search.findViewById(R.id.taglin);
	}

	private static void assertResults(SearchActivity search, String keyword, int searchCode) {
		// getNextStartedActivity takes the intent off the queue, so each call checks exactly one
		// start. A second call for the same tap would get null and fail on getComponent.
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(keyword, results.getStringExtra("keyword"));
		assertEquals(searchCode, results.getIntExtra("searchCode", 0));
	}

	/** The keyboard's search stores the text as a tag and opens its results; tapping a tag does too. */
	@Test
	public void searchStoresTagAndOpensResults() {
		SearchActivity search = open("[]", 2);
		EditText edit = (EditText) search.findViewById(R.id.seek_sou);
		edit.setText("星光");
		// Fires the editor action directly, as the keyboard's search key would. The typed text is
		// then stored as a one-element JSON array and its results page is started.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[\"星光\"]", PreferencesUtil.getInstance(search).getString("tag"));
		assertResults(search, "星光", 2);
		((ViewGroup) rows(search).getChildAt(0)).getChildAt(0).performClick();
		// The new tag is the first view of the first row. Tapping it must start results again with
		// the same keyword and the code 2 it was saved with.
		assertResults(search, "星光", 2);

		// Two short tags fit in one row, so the second is child 1 of row 0. Its code comes from
		// this open's searchCode, 1.
		search = open("[\"海边\",\"星光\"]", 1);
		View second = ((ViewGroup) rows(search).getChildAt(0)).getChildAt(1);
		assertEquals("星光", ((TextView) second.findViewById(R.id.tag_name)).getText().toString());
		second.performClick();
		assertResults(search, "星光", 1);
	}

	/** Tags keep their order and start a new row only where the screen's width would be passed. */
	@Test
	public void tagsWrapAtScreenWidth() {
		String[] tags = new String[13];
		for (int i = 0; i < 12; i++) {
			tags[i] = "一起唱到天亮 " + i;
		}
		// A 400-character tag is built to be wider than the screen, which forces the case of a row
		// holding a single overflowing tag.
		char[] wide = new char[400];
		Arrays.fill(wide, '唱');
		tags[12] = new String(wide);
		SearchActivity search = open(new Gson().toJson(tags), 1);
		int screen = search.getWindowManager().getDefaultDisplay().getWidth();
		ArrayList<String> shown = new ArrayList<String>();
		ViewGroup rows = rows(search);
		int before = 0;
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			int width = 0;
			for (int i = 0; i < row.getChildCount(); i++) {
				View tag = row.getChildAt(i);
				// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives each tag's
				// natural width rather than the width the row gave it.
				tag.measure(0, 0);
				// A row after the first may start only because the previous row's total, held in
				// before, plus this tag would reach the screen's width.
				if (i == 0 && r > 0) {
					assertTrue(before + tag.getMeasuredWidth() >= screen);
				}
				width += tag.getMeasuredWidth();
				shown.add(((TextView) tag.findViewById(R.id.tag_name)).getText().toString());
			}
			// A row stays under the screen's width unless it holds just one tag, which alone may
			// overflow.
			assertTrue(row.getChildCount() == 1 || width < screen);
			before = width;
		}
		// Tags are collected row by row, so this checks that wrapping never reorders the stored
		// array.
		assertEquals(Arrays.asList(tags), shown);
		assertTrue(rows.getChildCount() >= 3);
		// the last tag is wider than the screen and gets a row of its own
		assertTrue(before >= screen);
		// The wide tag is last in the array, so it must sit alone in the last row.
		assertEquals(1, ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildCount());
	}

	/** Cancel and delete both close the search. */
	@Test
	public void cancelAndDeleteClose() {
		SearchActivity search = open("[]", 1);
		search.findViewById(R.id.seek_exit).performClick();
		assertTrue(search.isFinishing());
		search = open("[]", 1);
		search.findViewById(R.id.seek_shanchu).performClick();
		assertTrue(search.isFinishing());
	}

	/** Each tag keeps the code it was added with. */
	@Test
	public void tagsKeepTheirOwnCode() {
		SearchActivity search = open("[]", 1);
		TagLinearLayout tags = (TagLinearLayout) rows(search);
		// addTag takes a code per tag, so this tag keeps 2 even though the screen was opened with
		// 1.
		tags.addTag("海边", 2);
		tags.addTag("老王", 1);
		((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
		assertResults(search, "海边", 2);
	}
}
