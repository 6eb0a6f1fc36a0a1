/*
 * Shows timed lyric lines in a scroll window three lines tall and highlights each line when a
 * background clock reaches its time. addLrc collects sources, and initData merges their
 * time-to-text maps into one sorted map and builds one centered TextView per entry. stat then
 * starts the clock thread, which posts each line's index to a handler that scrolls and recolors on
 * the view's thread. Calls must come in that order, and initData needs layout params already set
 * on the view.
 */
package com.kf.cosfundxy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kf.cosfundxy.enetity.LrcInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class XYLrcView extends ScrollView {

	private ArrayList<LrcInfo> mLrcInfos = new ArrayList<>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Long, TextView> mLrcs = new HashMap<Long, TextView>();
	/**
	 * Sorted by time, so lines are built in ascending order; a time present in several sources
	 * keeps the text of the last one merged.
	 */
	TreeMap<Long, String> mTree = new TreeMap<Long, String>();
	private int itemHeight = 0;
	private long maxTime = 0;
	/**
	 * Clock compared against line times; it is public, and a negative value makes the thread loop
	 * without advancing or sleeping until it is raised.
	 */
	public long ingTime = 0;
	/**
	 * Position in mTimes of the next line to fire.
	 */
	private int index = 0;
	private ArrayList<Long> mTimes = new ArrayList<>();

	private LrcInfo mLrcInfo;

	public XYLrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XYLrcView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	LinearLayout mRootView;

	private void init() {
		mRootView = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(layoutParams);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		addView(mRootView);
	}

	public void addLrc(LrcInfo lrcInfo) {
		mLrcInfos.add(lrcInfo);
	}

	public void initData() {
		initLrc();
	}

	private void initLrc() {
		for (LrcInfo lrcInfo : mLrcInfos) {
			mTree.putAll(lrcInfo.getInfos());
		}

		Iterator<Map.Entry<Long, String>> iter = mTree.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Long, String> enti = iter.next();
			addLrcText(enti.getValue(), enti.getKey());
		}
		// Sets the view height to three line heights, using the first line's measured height for
		// all of them.
		this.getLayoutParams().height = itemHeight * 3;
		this.setLayoutParams(getLayoutParams());
	}

	/**
	 * ingTime advances 10 every 10 ms. A line fires only when ingTime equals its time exactly, so
	 * times must line up with the step of 10. Only this thread moves index on; each message carries
	 * the index of its line. It ends after the last line, or at once when there is none.
	 */
	public void stat() {
		Thread thread = new Thread() {
			public void run() {
				while (true) {
					if (ingTime > maxTime || index >= mTimes.size()) {
						break;
					}
					if (ingTime < 0) {
						continue;
					}
					if (mTimes.get(index) == ingTime) {
						handler.sendMessage(handler.obtainMessage(0, index++, 0));
					}
					ingTime = ingTime + 10;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		thread.start();
	}

	private void addLrcText(String info, long time) {
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setText(info);
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(layoutParams);
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		mRootView.addView(textView);
		// Entries arrive in ascending order, so maxTime ends as the last line's time and mTimes
		// stays sorted.
		maxTime = time;
		mTimes.add(time);
		mLrcs.put(time, textView);
		if (itemHeight == 0) {
			itemHeight = getHeight(textView);
		}
	}

	/**
	 * Measures with unspecified width and height, giving the view's natural height, padding
	 * included, without a layout pass.
	 */
	public int getHeight(View view) {
		int width = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		int h = view.getMeasuredHeight();
		return h;
	}

	/**
	 * Runs on the thread that created the view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			for (long l : mTimes) {
				mLrcs.get(l).setTextColor(Color.WHITE);
			}
			// Scrolls so the line before the current one sits at the top, placing the current line
			// in the middle of the three-line window: with itemHeight 40 and index 5 the target is
			// 160.
			smoothScrollTo(0, itemHeight * (index-1) );
			TextView textView = mLrcs.get(mTimes.get(index));
			// Lines whose time exists in the first source get one highlight color; lines found
			// only in other sources get the other.
			if (mLrcInfos.get(0).getInfos().get(mTimes.get(index)) != null) {
				textView.setTextColor(Color.parseColor("#FF7F50"));
			} else {
				textView.setTextColor(Color.parseColor("#7FFF00"));
			}
			super.handleMessage(msg);
		};

	};
}
