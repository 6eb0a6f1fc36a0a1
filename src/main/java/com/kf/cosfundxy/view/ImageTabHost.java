/*
 * Builds one TextView tab per page of a ViewPager and keeps them styled to the current page. The
 * setters store the width, colours and icon arrays that addTabItem and initTab read, so they must
 * run before setViewPager. Clicking a tab only moves the pager. The page change then calls the
 * optional listener, followed by initTab, which restyles every tab.
 */
package com.kf.cosfundxy.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.cosfundxy.util.DeviceInfo;

import java.util.ArrayList;

/**
 * Icon tabs kept in step with a ViewPager, like ViewPagerTableLayout does with text. Each tab is
 * screen width / tabCount wide and shows its icon above the page title; the selected tab shows
 * its select icon and the select colour.
 */
public class ImageTabHost extends LinearLayout {

	private ViewPager mPager;
	/**
	 * Tabs are kept in page order, so a list index is also the page index into mImages and
	 * mImageSelect.
	 */
	private ArrayList<TextView> mTabView = new ArrayList<>();
	private int[] mImages;
	private int[] mImageSelect;

	private OnSelectPagerLinsit onSelectPagerLinsit;

	public interface OnSelectPagerLinsit {
		/**
		 * Called with the newly selected page before the tabs are restyled.
		 */
		public void pager(int position);
	}

	public void setOnSelectPagerLinsit(OnSelectPagerLinsit onSelectPagerLinsit) {
		this.onSelectPagerLinsit = onSelectPagerLinsit;
	}

	/**
	 * -1 equals LayoutParams.MATCH_PARENT, so without setTabCount each tab asks for the full
	 * width.
	 */
	private int mItemW = -1;
	/**
	 * Colours are ARGB ints; any colour left unset stays 0.
	 */
	private int mItemB = 0;
	private int mItemF = 0;
	private int mItemSelect;

	public void setItemBackground(int mItemB) {
		this.mItemB = mItemB;
	}

	public void setTextColor(int mItemF) {
		this.mItemF = mItemF;
	}

	public void setTextSelectColor(int mItemSelect) {
		this.mItemSelect = mItemSelect;
	}

	public ImageTabHost(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public ImageTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Call before setViewPager; a tabCount of 0 divides by zero. Example: 1080 px / 3 = 360 px
	 * per tab.
	 */
	public void setTabCount(int tabCount) {
		mItemW = DeviceInfo.getWidth(getContext()) / tabCount;
	}

	/**
	 * 每页的图标和选中时的图标, 按页的顺序
	 */
	public void setTabImages(int[] images, int[] imageSelect) {
		this.mImages = images;
		this.mImageSelect = imageSelect;
	}

	/**
	 * The adapter must be set and have no more pages than icons. Colours and icons must be set
	 * first, since addTabItem reads them.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.mPager = viewPager;
		PagerAdapter adepter = viewPager.getAdapter();
		int len = adepter.getCount();
		for (int i = 0; i < len; i++) {
			addTabItem((String) adepter.getPageTitle(i), i);
		}

		// setOnPageChangeListener holds a single listener, so this replaces any other listener set
		// the same way on the pager.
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
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// A page that is already current is not reported again by setCurrentItem, so initTab(0)
		// styles the first tab directly.
		viewPager.setCurrentItem(0);
		initTab(0);
	}

	private void addTabItem(String text, int index) {
		TextView textView = new TextView(getContext());
		LayoutParams p2 = new LayoutParams(mItemW, LayoutParams.MATCH_PARENT);
		textView.setBackgroundColor(mItemB);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		textView.setLayoutParams(p2);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setTextColor(mItemF);
		// mImages[index] throws ArrayIndexOutOfBoundsException when there are more pages than
		// icons.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, mImages[index], 0, 0);
		// The tag holds the tab's index, which the click handler reads back.
		textView.setTag(index);
		// The click only moves the pager; the restyling comes from onPageSelected.
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem((Integer) v.getTag());
			}
		});
		mTabView.add(textView);
		addView(textView);
	}

	/**
	 * Resets every tab to its normal icon and colour, then highlights only the tab at index. It
	 * does not move the pager.
	 */
	public void initTab(int index) {
		// Every tab is reset first so the previously selected one loses its highlight; an index
		// outside the tabs throws.
		for (int i = 0; i < mTabView.size(); i++) {
			mTabView.get(i).setCompoundDrawablesWithIntrinsicBounds(0, mImages[i], 0, 0);
			mTabView.get(i).setTextColor(mItemF);
		}
		mTabView.get(index).setCompoundDrawablesWithIntrinsicBounds(0, mImageSelect[index], 0, 0);
		mTabView.get(index).setTextColor(mItemSelect);
	}
}
