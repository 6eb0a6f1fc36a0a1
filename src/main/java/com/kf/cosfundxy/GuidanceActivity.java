/*
 * Shows the first-run guide: three full-screen images in a ViewPager, with the enter button shown
 * only on the last page. Tapping it stores "IsInit" as "1" in preferences, opens MainActivity and
 * closes this screen. The title bar is hidden after setContentView has returned, by which point
 * initView has already set up the pager.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.cosfundxy.util.PreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 引导页，第一次启动时显示
 */
public class GuidanceActivity extends BaseActivity {
	@ViewInject(R.id.guidance_viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.jinru)
	private TextView mJinru;// 最后一页的进入按钮

	/**
	 * One drawable per page; its length sets both the page count and which page is last.
	 */
	private int[] mImages = new int[] { R.drawable.yindao_1,
			R.drawable.yindao_2, R.drawable.yindao_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		mTitleView.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mImages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are plain ImageViews made on demand and stretched to fill the pager;
				// destroyItem removes them again when they leave the cached range.
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(mImages[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示进入按钮
				mJinru.setVisibility(position == mImages.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
	}

	/**
	 * 记录已经引导过，进入主界面
	 */
	@OnClick(R.id.jinru)
	public void jinru(View view) {
		// The "1" flag records that the guide has been seen.
		PreferencesUtil.getInstance(mContext).putString("IsInit", "1");
		startActivity(new Intent(mContext, MainActivity.class));
		finish();
	}
}
