/*
 * Subclass of the PullToRefresh library's PullToRefreshListView that adds no behaviour; both
 * constructors pass straight to the library class.
 */
package com.kf.cosfundxy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新列表, 沿用PullToRefresh库的同名控件
 */
public class PullToRefreshListView extends
		com.handmark.pulltorefresh.library.PullToRefreshListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
