/*
 * Fragment that inflates the same me_fragment layout as MeFragment but binds no views and loads
 * nothing; both lifecycle hooks are empty.
 */
package com.kf.cosfundxy.fragment.me;

import android.view.View;

import com.kf.cosfundxy.R;
import com.kf.cosfundxy.fragment.BaseFragment;

/***
 * 我的
 * 
 * 
 */
public class MeFragment_collect extends BaseFragment {

	@Override
	protected void initView(View v) {
		
	}

	@Override
	protected View setFragmentView() {
		return getRootView(R.layout.me_fragment);
	}

	@Override
	protected void initData() {

	}

	
}
