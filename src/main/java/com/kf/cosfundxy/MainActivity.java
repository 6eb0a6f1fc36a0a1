/*
 * Hosts three swipeable pages in a fixed order, indexed 0 to 2 throughout: hot list, album
 * collection and the "me" page. The ViewPager and the ImageTabHost are bound together. The title
 * text and right-hand icon are rebuilt from the current page both on tab change and on resume. The
 * right title button opens a search keyed to the page, or the settings screen on page 2. Resume
 * also honours a one-shot "goMe" preference. A back press asks for a second press within two
 * seconds before leaving.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import com.kf.cosfundxy.adapter.BhPagerAdapter;
import com.kf.cosfundxy.fragment.hot.HotListFragment;
import com.kf.cosfundxy.fragment.me.MeFragment;
import com.kf.cosfundxy.fragment.sing.SingFragment;
import com.kf.cosfundxy.util.PreferencesUtil;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.kf.cosfundxy.view.ImageTabHost;
import com.kf.cosfundxy.view.OnTitleOncilkEvent;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements OnTitleOncilkEvent {
	@ViewInject(R.id.main_viewpage)
	private ViewPager mViewPager;
	@ViewInject(R.id.main_viewpage_tab)
	private ImageTabHost mTabHost;// tab 选项卡

	private BhPagerAdapter mAdapter;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Indexed in the same order as mFragments, unselected then selected icon per tab.
	 */
	private int[] mImages = new int[] { R.drawable.accept_icon,
			R.drawable.sing_icon, R.drawable.me_icon, };
	private int[] mImageselect = new int[] { R.drawable.accept_select,
			R.drawable.sing_select, R.drawable.me_select,

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMain = 1;
		setContentView(R.layout.activity_main);
		// 版本检查
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				case 6:// 暂不更新时退出

					finish();

					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// A user id of "0" while on page 2 sends the pager to page 1 and then to page 0, so it
		// ends on the hot list before the title is chosen below.
		if (UserUtil.getUserId(mContext).equals("0")
				&& (mViewPager.getCurrentItem()== 2)) {
			Log.e("TAG", "重新初始化");
			mViewPager.setCurrentItem(1);
			mViewPager.setCurrentItem(0);
		}

		mTitleView.setRight("", R.drawable.seek_icon);
		switch (mViewPager.getCurrentItem()) {
		case 0:
			setTitle("热门");
			break;
		case 1:
			setTitle("唱片集");
			break;
		case 2:
			// When needLogin() returns false, the tab host is reset with initTab(1) instead of
			// showing the "me" title and settings icon.
			if (!needLogin()) {
				mTabHost.initTab(1);
			} else {
				setTitle("我的");
				mTitleView.setRight("", R.drawable.install);
			}
			break;

		default:
			break;
		}
		// 记录是否要去我的页面
		if (PreferencesUtil.getInstance(mContext).getBoolean("goMe", false)) {
			mViewPager.setCurrentItem(2);
			// Removed after use so that later resumes do not jump to page 2 again.
			PreferencesUtil.getInstance(mContext).remove("goMe");
		}
		super.onResume();
	}

	@Override
	protected void initView() {
		setTitle("热门");
		mTitleView.setLeft("");
		mTitleView.showLeft();
		mTitleView.setRight("", R.drawable.seek_icon);
		mTitleView.setTitleOncilk(this);

		mFragments.add(new HotListFragment());
		mFragments.add(new SingFragment());
		mFragments.add(new MeFragment());

		mAdapter = new BhPagerAdapter(getSupportFragmentManager(), mFragments);
		mAdapter.setmTabTitle(new String[] { "", "", "" });
		mViewPager.setAdapter(mAdapter);
		// A limit of 3 with three pages keeps every fragment alive when switching tabs.
		mViewPager.setOffscreenPageLimit(3);

		mTabHost.setTabCount(3);
		mTabHost.setTabImages(mImages, mImageselect);
		mTabHost.setItemBackground(Color.parseColor("#90000000"));
		mTabHost.setTextColor(Color.BLACK);
		mTabHost.setTextSelectColor(Color.parseColor("#EE3A8C"));
		mTabHost.setViewPager(mViewPager);
		mTabHost.setOnSelectPagerLinsit(new ImageTabHost.OnSelectPagerLinsit() {

			@Override
			public void pager(int pager) {
				mTitleView.setRight("", R.drawable.seek_icon);
				switch (pager) {
				case 0:
					setTitle("热门");
					break;
				case 1:
					setTitle("唱片集");
					break;
				case 2:
					if (!needLogin()) {
						mTabHost.initTab(1);
					} else {
						setTitle("我的");
						mTitleView.setRight("", R.drawable.install);
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onLeft() {
	}

	@Override
	public void onRight() {

		switch (mViewPager.getCurrentItem()) {
		case 0:// 热门
			Intent intent = new Intent(mContext, SearchActivity.class);
			intent.putExtra("searchCode", 1);
			startActivity(intent);
			break;
		case 1:// 唱片集
			Intent intent1 = new Intent(mContext, SearchActivity.class);
			intent1.putExtra("searchCode", 2);
			startActivity(intent1);
			break;
		case 2:// 我的
			Intent intent2 = new Intent(mContext, SetMeMessageActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	// 退出程序
	private long mExitTime = 0;

	/**
	 * mExitTime starts at 0, so the first back press always shows the toast. For example, a first
	 * press at time t sets mExitTime to t. A second press at t+1500 gives 1500, which is not over
	 * 2000, so it reaches super and the activity closes. A press at t+2500 only shows the toast
	 * again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (System.currentTimeMillis() - mExitTime) > 2000) {
			ToastUtil.show(getApplicationContext(), "再按一次退出\"咖范@星音\"");
			mExitTime = System.currentTimeMillis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
