/*
 * Shows the launch image and, once it has loaded, counts two one-second ticks on a background
 * thread before sending the user on. Each tick goes through the handler, which acts only on the
 * final tick. It opens GuidanceActivity when the stored "IsInit" preference is empty, otherwise
 * MainActivity, and finishes itself either way.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.kf.cosfundxy.util.PreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {
	@ViewInject(R.id.launch_image)
	private ImageView mImageView;

	/**
	 * Tick counter shared by the worker thread and the handler. It starts at 1, so the loop below
	 * runs twice and the handler sees 2 and then 3.
	 */
	private int time = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		mTitleView.setVisibility(View.GONE);
		mMain = 1;

	}

	@Override
	protected void initView() {
		ImageLoader.getInstance().displayImage(
				"drawable://" + R.drawable.qidong, mImageView, getOptions(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Starts only after the image loads. With time at 1: sleep, time becomes
						// 2, send; sleep, time becomes 3, send; then the loop exits, so about two
						// seconds pass before navigation.
						new Thread() {
							public void run() {
								try {
									while (time < 3) {
										sleep(1000);
										Message msg = new Message();
										time++;
										msg.arg1 = time;
										Log.e("TAG", msg.arg1 + "");
										handler.sendMessage(msg);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Only the message carrying 3 navigates; the earlier tick with 2 is ignored.
			if (msg.arg1 == 3) {
				if (TextUtils.isEmpty(PreferencesUtil.getInstance(mContext)
						.getString("IsInit"))) {
					startActivity(new Intent(mContext, GuidanceActivity.class));
					finish();
				} else {
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
				}
			}
			super.handleMessage(msg);
		};

	};
}
