/*
 * Launches TranscribeActivity with lyrics parsed by LrcParser and checks XYLrcView. Its lines sit
 * in a LinearLayout, start white, and each turns the highlight color when the view's ingTime
 * reaches that line's stamp. The second test passes text with no time tag and then closes the
 * activity. It checks that no thread threw and that the activity's time field stops changing.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.cosfundxy.util.LrcParser;
import com.kf.cosfundxy.view.XYLrcView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

public class TranscribeActivityTest extends XyTestCase {

	/**
	 * The color a line takes while it is the current one.
	 */
	private static final int LIT = Color.parseColor("#FF7F50");

	/** The part's lines show three at a time, and each lights up when its time comes. */
	@Test
	public void linesLightUpInTime() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranscribeActivity.class);
		// Stamps at 5, 13 and 21 seconds give three lines.
		intent.putExtra("extra_data", new LrcParser().parsers("[00:05.00]晚风[00:13.00]约定[00:21.00]一起唱"));
		TranscribeActivity transcribe = launch(intent);
		final XYLrcView view = (XYLrcView) transcribe.findViewById(R.id.xYLrcView1);
		LinearLayout lines = (LinearLayout) view.getChildAt(0);
		assertEquals(3, lines.getChildCount());
		final TextView[] line = new TextView[3];
		for (int i = 0; i < 3; i++) {
			line[i] = (TextView) lines.getChildAt(i);
			assertEquals(Color.WHITE, line[i].getCurrentTextColor());
		}
		assertEquals("约定", line[1].getText().toString());
		// The view's height is set to three line heights, so three lines show at a time.
		assertEquals(line[0].getMeasuredHeight() * 3, view.getLayoutParams().height);

		// the view's clock is moved on to just before each line's time
		for (int i = 0; i < 3; i++) {
			// Line i is stamped at 8i + 5 seconds. The clock is set 100 ms before it, for example
			// 4900 for i = 0 and 12900 for i = 1. It only ever moves forward, so the view's own
			// clock carries it past the stamp.
			final long before = (i * 8 + 5) * 1000 - 100;
			final int n = i;
			waitFor(() -> {
				if (view.ingTime < before) {
					view.ingTime = before;
				}
				return line[n].getCurrentTextColor() == LIT;
			});
			for (int k = 0; k < 3; k++) {
				// Only the current line is lit; the line before it must be white again.
				assertEquals(k == i ? LIT : Color.WHITE, line[k].getCurrentTextColor());
			}
		}
	}

	/** Lyrics with no line open without a crash, and the screen's clock stops once it is closed. */
	@Test
	public void noLinesAndClosingEndTheThreads() throws Exception {
		ArrayList<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Collects uncaught exceptions from every thread, including the activity's own, so the
		// final check can see them.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranscribeActivity.class);
			intent.putExtra("extra_data", new LrcParser().parsers("没有时间的词"));
			ActivityController<TranscribeActivity> controller = Robolectric.buildActivity(TranscribeActivity.class, intent).setup();
			// Gives the activity's threads time to run on lyrics that have no timed line.
			Thread.sleep(300);
			controller.pause().stop().destroy();
			Thread.sleep(300);
			// time is read after the activity is destroyed and again 300 ms later; equal values
			// show its clock has stopped.
			long time = ReflectionHelpers.getField(controller.get(), "time");
			Thread.sleep(300);
			assertEquals(time, (long) ReflectionHelpers.getField(controller.get(), "time"));
		} finally {
			// Restores the previous handler even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(new ArrayList<Throwable>(), thrown);
	}
}
