/*
 * Gives the app's fragments shared view reuse, image-loading options, fade transitions on activity
 * launches, a blocking wait dialog, a user lookup and a login gate. onCreateView caches the
 * subclass's view in mView, then onViewCreated injects annotated fields and hands mView to
 * initView. The public fields mParams, mPage and mSize are paging and request state shared with
 * subclasses.
 */
package com.kf.cosfundxy.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kf.cosfundxy.LoginActivity;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.KFDialog;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;

/**
 * Subclasses build the view in setFragmentView, bind it in initView, and load in initData, which
 * reruns from the first page each time the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment {

	
	public static int SELECT_IMG = 0xc4;
	/**
	 * Shared parameter map that any subclass may fill; it is never cleared here.
	 */
	public HashMap<String, Object> mParams = new HashMap<String, Object>();
	private KFDialog dialog;
	private boolean isVisible;
	/**
	 * Page counter starting at 1; onBhVisible puts it back to 1 on every visible transition.
	 */
	public int mPage = 1;
	public int mSize = 10;
	public View mView;
	public View mRootView;

	/**
	 * 复用已创建的视图，首次创建时调用setFragmentView为mView赋值
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once per instance; on later calls it is detached from its old
		// parent first, because a View can have only one parent and adding it to the new container
		// would otherwise throw IllegalStateException.
		if (mView == null) {
			mView = setFragmentView();
		} else {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	/**
	 * 配置ImageLoader
	 * 
	 * @return
	 */
	public DisplayImageOptions getOptions() {
		return getOptions(R.drawable.hot_loding);
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory; resetViewBeforeLoading
	 * clears the previous image, which matters for recycled list rows, and resid is shown while
	 * loading.
	 */
	public DisplayImageOptions getOptions(int resid) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resid)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();

		return options;

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition call must follow startActivity directly to replace the default animation
		// for that launch.
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) { // 如果对用户可见
			isVisible = true;
			onBhVisible();
		} else {
			isVisible = false;
			onBhInvisible();
		}
	}

	protected void onBhInvisible() {

	}

	/**
	 * Subclasses that override this without calling super skip both the page reset and the reload.
	 */
	protected void onBhVisible() {
		mPage = 1;
		initData();
	}

	protected abstract View setFragmentView();

	protected abstract void initView(View v);

	protected abstract void initData();

	/**
	 * 
	 * @param resid
	 */
	public View getRootView(int resid) {
		// Inflating with a null root drops the layout parameters declared on the layout's root
		// element.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		return inflater.inflate(resid, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Injection must run before initView so that @ViewInject fields are already assigned when
		// subclasses use them.
		ViewUtils.inject(this);

		// mView is the same object that onCreateView returned, so it matches the view parameter.
		initView(mView);
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	/**
	 * 获取用户数据
	 * 
	 * @return
	 */
	public UserEntity getUser() {
		UserEntity user = UserUtil.getUser(getActivity());
		
		return user;
	}
	
	/**
	 * 显示加载对话框
	 */
	public void showLoding() {
		dialog = new KFDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setContentTv("请稍后");
		dialog.show();
	}

	/**
	 * 隐藏加载对话框
	 * 
	 */
	public void stopLoding() {
		// showLoding must have run first, since dialog is only assigned there.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}
	
	/**
	 * 判断用户是否登陆,没登录直接跳转登陆界面
	 * 
	 * @return
	 */
	public boolean needLogin() {
		boolean isLogin = true;
		// A stored user id of "0" counts as logged out; the login screen then opens through the
		// overridden startActivity, so it fades in, and false is returned.
		if (UserUtil.getUserId(getActivity()).equals("0")) {
			// 没登录
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
			isLogin = false;
		}
		return isLogin;
	}
	
}
