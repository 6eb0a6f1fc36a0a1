/*
 * Base for the app's screens: it wraps each subclass layout under a shared title bar, injects
 * annotated views and then calls initView. Subclasses must call super.onCreate before
 * setContentView, since initView and the helpers use mContext. Any code a subclass puts after
 * setContentView in onCreate runs after initView. It also offers image display options, a blocking
 * loading dialog, the extra passed by the previous screen, the stored user, and a login check that
 * opens LoginActivity.
 */
package com.kf.cosfundxy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.KFDialog;
import com.kf.cosfundxy.view.OnTitleOncilkEvent;
import com.kf.cosfundxy.view.TitleView;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Subclasses call setContentView in onCreate; the layout goes under the title bar and initView
 * runs once the views are injected.
 */
public abstract class BaseActivity extends FragmentActivity {

	public Context mContext;
	public TitleView mTitleView;
	/**
	 * 0: 标题栏左边是返回键，点击关闭界面；1: 子类自己处理标题栏
	 */
	public int mMain = 0;
	public HashMap<String, Object> mParams = new HashMap<String, Object>();
	/**
	 * Paging state for subclasses: pages count from 1 and each page asks for mSize items.
	 */
	public int mPage = 1;
	public int mSize = 10;
	private KFDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 把布局放到标题栏下面，注入控件后调用initView
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The base view has no parent yet; it becomes the window content further down.
		View base = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		ViewGroup content = (ViewGroup) base.findViewById(R.id.lay1);
		// attachToRoot true adds the subclass layout inside lay1, below the title bar.
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		mTitleView = (TitleView) base.findViewById(R.id.title_layout);
		// Read once here, so a subclass that wants no back arrow must set mMain to 1 before
		// calling setContentView.
		if (mMain == 0) {
			mTitleView.setLeft("", R.drawable.title_text_left);
		}
		// mMain is read at click time, because some screens set it after setContentView.
		mTitleView.setTitleOncilk(new OnTitleOncilkEvent() {

			@Override
			public void onLeft() {
				if (mMain == 0) {
					finish();
				}
			}

			@Override
			public void onRight() {
			}
		});
		// Injection must come after the view tree is installed, or the @ViewInject fields find
		// nothing; initView then runs with them filled.
		super.setContentView(base);
		ViewUtils.inject(this);
		initView();
	}

	protected abstract void initView();

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		// Only valid after setContentView, which assigns mTitleView.
		mTitleView.setTitlte(title);
	}

	/**
	 * 上个界面传过来的数据
	 */
	public Serializable getXYData() {
		// Gives null when the starting intent carried no "extra_data" extra.
		return getIntent().getSerializableExtra("extra_data");
	}

	/**
	 * 获取用户数据
	 * 
	 * @return
	 */
	public UserEntity getUserEntity() {
		return UserUtil.getUser(mContext);
	}

	/**
	 * 配置ImageLoader
	 * 
	 * @return
	 */
	public DisplayImageOptions getOptions() {
		return getOptions(R.drawable.hot_loding);
	}

	public DisplayImageOptions getOptions(int resid) {
		// Each call builds a new options object: memory cache, RGB_565 bitmaps at two bytes per
		// pixel, the given placeholder while loading and a 200 ms fade-in.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resid)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();

		return options;

	}

	/**
	 * 显示加载对话框
	 */
	public void showLoding() {
		showLoding("请稍后");
	}

	public void showLoding(String text) {
		// A new dialog is made on every call and cannot be dismissed with Back; stopLoding only
		// reaches the most recent one, since this field is overwritten.
		dialog = new KFDialog(mContext);
		dialog.setCancelable(false);
		dialog.setContentTv(text);
		dialog.show();
	}

	/**
	 * 隐藏加载对话框
	 * 
	 */
	public void stopLoding() {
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
		// "0" is the id UserEntity keeps when nobody is logged in. The method returns false after
		// starting the login screen; the caller still decides whether to stop its own action.
		if (UserUtil.getUserId(mContext).equals("0")) {
			// 没登录
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			startActivity(loginIntent);
			isLogin = false;
		}
		return isLogin;
	}
}
