/*
 * Builds a horizontally scrolling strip of text tabs, one per page of a ViewPager, each a fixed
 * fraction of the screen width. setViewPager creates the tabs from a preset title list or from the
 * adapter's page titles. It also makes each tab click select its page, and installs a page
 * listener that restyles the selected tab, forwards the position to the optional callback and
 * scrolls the strip to follow the pager. Tab width and background are fixed when each tab is
 * created, so setTabCount and setItemBackground must come before setViewPager.
 */
package com.kf.cosfundxy.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewPagerTableLayout extends HorizontalScrollView {

	private LinearLayout backRoot;
	private ViewPager mPager;
	private ArrayList<String> mTabString = new ArrayList<>();
	private ArrayList<TextView> mTabView = new ArrayList<>();
	 
	/**
	 * Optional; called with the new position on every page selection, before the tabs are
	 * restyled.
	 */
	private OnSelectPagerLinsit onSelectPagerLinsit;

	public interface OnSelectPagerLinsit {
		public void pager(int position);
	}

	public OnSelectPagerLinsit getOnSelectPagerLinsit() {
		return onSelectPagerLinsit;
	}

	public void setOnSelectPagerLinsit(OnSelectPagerLinsit onSelectPagerLinsit) {
		this.onSelectPagerLinsit = onSelectPagerLinsit;
	}

	/**
	 * Width of one tab in pixels: the display width divided by tabCount, so tabCount tabs fill one
	 * screen.
	 */
	private int mItemW = -1;
	private int mItemB = 0;
	private int mItemF = 0;

	public int getItemBackground() {
		return mItemB;
	}

	public void setItemBackground(int mItemB) {
		this.mItemB = mItemB;
	}

	public int getTextColor() {
		return mItemF;
	}

	/**
	 * Unselected text color; existing tabs pick up a new value at the next page selection, when
	 * initTab reapplies it.
	 */
	public void setTextColor(int mItemF) {
		this.mItemF = mItemF;
	}

	private int mItemSelect;

	public int getTextSelectColor() {
		return mItemSelect;
	}

	public void setTextSelectColor(int mItemSelect) {
		this.mItemSelect = mItemSelect;
	}

	public ViewPagerTableLayout(Context context) {
		super(context);
		initViewPagerTableLayout();
	}

	public ViewPagerTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPagerTableLayout();
	}

	public ViewPagerTableLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViewPagerTableLayout();
	}

	public ViewPagerTableLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViewPagerTableLayout();
	}

	private int tabCount;
	private static final int COUNT = 5; // 默认一屏五个tab

	/**
	 * Requires the context to be an Activity, since the width comes from its window manager; the
	 * cast throws otherwise.
	 */
	private void initViewPagerTableLayout() {
		tabCount = COUNT;
		mItemW = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay().getWidth()
				/ tabCount;
		backRoot = new LinearLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backRoot.setOrientation(LinearLayout.HORIZONTAL);
		addView(backRoot);
	}

	/**
	 * Only tabs added afterwards use the new width; a count of zero throws ArithmeticException in
	 * the division.
	 */
	public void setTabCount(int tabCount) {
		this.tabCount = tabCount;
		mItemW = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay().getWidth()
				/ tabCount;
	}

	/**
	 * Needs the pager's adapter to be set and to yield at least one tab, because the first tab is
	 * styled as selected straight away.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.mPager = viewPager;
		PagerAdapter adepter = viewPager.getAdapter();
		int len = adepter.getCount();
		// Titles come from the adapter only when none were preset through setmTabString; each
		// getPageTitle result must then be a String for the cast.
		if (mTabString.size() == 0) {
			for (int i = 0; i < len; i++) {
				String string = (String) adepter.getPageTitle(i);
				addTabItem(string);
				mTabString.add(string);
			}

			mTabView.get(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			mTabView.get(0).setTextColor(mItemSelect);
		} else {
			for (int i = 0; i < mTabString.size(); i++) {
				String string = mTabString.get(i);
				addTabItem(string);
			}

			mTabView.get(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			mTabView.get(0).setTextColor(mItemSelect);
		}

		// Replaces any listener set earlier on this pager through setOnPageChangeListener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) { // 选择某一个Tab的时候触发事件
				if (onSelectPagerLinsit != null) {
					onSelectPagerLinsit.pager(arg0);
				}
				initTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Past the first half screen, the strip scrolls to keep the current tab near the
				// middle: with tabCount 5 and mItemW 216, page 3 at offset 0.5 scrolls to
				// 216*(3-2)+108 = 324 pixels, while pages 0 and 1 keep it at 0.
				if (arg0 > (tabCount / 2 - 1)) { // 当最前边的滑动到了所有tab的中间时出发事件
					int margin = (int) (mItemW * arg1);
					ViewPagerTableLayout.this.scrollTo(
							(mItemW * (arg0 - tabCount / 2)) + margin, 0);

				} else { // 没有滑动到中间，tab栏停在最左边
					ViewPagerTableLayout.this.scrollTo(0, 0);

				}
				Log.e("TAG", "当前页：" + arg0 + ",偏移百分比：" + arg1 + ",偏移像素：" + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Each tab stores its index as its tag, so the click handler knows which page to select;
		// the selection then runs onPageSelected, which restyles the tabs.
		for (int i = 0; i < mTabView.size(); i++) {
			mTabView.get(i).setTag(i);
			mTabView.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					mPager.setCurrentItem(index);
				}
			});
		}

		viewPager.setCurrentItem(0);
		// Records the pixel text size of a selected tab and of an unselected one, which is the
		// second tab, or the first again when there is only one.
		maxSize = mTabView.get(0).getTextSize();
		if (mTabView.size() > 1) {
			minSize = mTabView.get(1).getTextSize();
		} else {
			minSize = mTabView.get(0).getTextSize();
		}
		ViewPagerTableLayout.this.scrollTo(0, 0);
	}

	private float minSize;
	private float maxSize;

	private void addTabItem(String text) {
		TextView textView = new TextView(getContext());
		LayoutParams p2 = new LayoutParams(mItemW,
				LayoutParams.MATCH_PARENT);
		textView.setBackgroundColor(mItemB);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		textView.setLayoutParams(p2);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setTextColor(mItemF);
		mTabView.add(textView);
		backRoot.addView(textView);
	}

	public ArrayList<String> getmTabString() {
		return mTabString;
	}

	/**
	 * Titles set here are used instead of the adapter's page titles, but only if set before
	 * setViewPager and non-empty.
	 */
	public void setmTabString(ArrayList<String> mTabString) {
		this.mTabString = mTabString;
	}

	/**
	 * Resets every tab to 14sp and the unselected color, then marks the given index at 16sp with
	 * the selected color; index must be a valid tab position.
	 */
	private void initTab(int index) {
		for (TextView textView : mTabView) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.f);
			textView.setTextColor(mItemF);
		}
		mTabView.get(index).getTextSize();
		mTabView.get(index).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);
		mTabView.get(index).setTextColor(mItemSelect);
	}
}
