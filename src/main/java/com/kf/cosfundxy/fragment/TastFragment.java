/*
 * Hosts a list screen and, during initView, looks up two VideoFragment instances placed in the
 * activity's layout. initData is empty, so the reload that the base class runs on each visible
 * transition only resets the page counter.
 */
package com.kf.cosfundxy.fragment;

import android.view.View;
import android.widget.ImageView;

import com.kf.cosfundxy.R;
import com.kf.cosfundxy.view.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TastFragment extends BaseFragment {

	@ViewInject(R.id.listview)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.play_img)
	private ImageView mPlayImg;// 播放按钮
	private VideoFragment mVideoFragment1, mVideoFragment2;

	@Override
	protected void initView(View v) {

		// The lookup goes through the activity's fragment manager, not this fragment's; it gives
		// null when no fragment has that id, and the cast throws ClassCastException if a different
		// fragment type sits there.
		mVideoFragment1 = (VideoFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.fragment1);
		mVideoFragment2 = (VideoFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.fragment12);
	}

	/**
	 * 获取已知View的高度
	 * 
	 * @param view
	 * @return
	 */
	public int getHeight(View view) {

		// UNSPECIFIED sets no size limits, so the view reports the height it wants, for example
		// its full wrap_content height, even if it has not been laid out yet.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		view.getMeasuredWidth();

		return height;
	}

	@Override
	protected View setFragmentView() {
		return getRootView(R.layout.text_frag);
	}

	@Override
	protected void initData() {

	}

}
