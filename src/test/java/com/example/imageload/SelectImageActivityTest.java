/*
 * Robolectric test of SelectImageActivity's picking rules, with two device images and maxCount 1.
 * The first pick moves the counter to "1/1" and a second pick is refused with a toast. The final
 * result lists only the second image, which shows that clicking the first image again deselects
 * it.
 */
package com.example.imageload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.kf.cosfundxy.R;
import com.kf.cosfundxy.XyTestCase;
import com.kf.cosfundxy.fragment.BaseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class SelectImageActivityTest extends XyTestCase {

	/** The device's images show; at most maxCount can be picked; 完成 returns them as "images". */
	@Test
	public void picksUpToMaxCountAndReturnsThem() {
		image("one.png");
		image("two.png");
		// images starts as an empty JSON array, so nothing is preselected.
		SelectImageActivity picker = launch(new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
				.putExtra("images", "[]").putExtra("maxCount", 1));
		GridView grid = (GridView) picker.findViewById(R.id.id_picture_select_gridview);
		TextView count = (TextView) picker.findViewById(R.id.id_dir_count);
		assertEquals(2, grid.getCount());
		assertEquals("0/1", count.getText().toString());
		grid.performItemClick(null, 0, 0);
		assertEquals("1/1", count.getText().toString());
		grid.performItemClick(null, 1, 1);
		waitForToast("最多选择1张");
		assertEquals("1/1", count.getText().toString());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.title_next).performClick();
		assertEquals(BaseFragment.SELECT_IMG, shadowOf(picker).getResultCode());
		// getItemAtPosition(1) is the second image's entry, so the returned list must hold that
		// image alone.
		assertEquals(Arrays.asList(grid.getItemAtPosition(1)),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("images"));
	}
}
