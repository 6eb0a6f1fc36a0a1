/*
 * Share panel for the Share passed from the previous screen as its extra. initView reads the
 * Share, lists five platforms in the ShareLayout and routes each tap to share, which sends the
 * title, content and link as one text through the social service. A result code of 200 shows the
 * success toast and closes; any other code shows the error toast and leaves the panel open for
 * another try. Cancel simply closes.
 */
package com.kf.cosfundxy;

import android.os.Bundle;
import android.view.View;

import com.kf.cosfundxy.enetity.Share;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.view.ShareLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享面板，分享内容是上个界面传过来的Share
 */
public class SharedActivity extends BaseActivity {
	@ViewInject(R.id.share_layout)
	private ShareLayout mShareLayout;

	/**
	 * Created with the instance, before onCreate runs.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private Share mShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_dialog);
		mTitleView.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		// Read in initView, which runs inside setContentView, so mShare is set before any tap can
		// reach share.
		mShare = (Share) getXYData();
		mShareLayout.setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA);
		mShareLayout.commit();
		mShareLayout.setOnShareListener(new ShareLayout.IShareItemClickListener() {

			@Override
			public void onItemClick(SHARE_MEDIA media) {
				share(media);
			}
		});
	}

	private void share(SHARE_MEDIA media) {
		// 标题、内容和链接一起作为分享文字
		mController.setShareContent(mShare.getTitle() + "\n"
				+ mShare.getContent() + "\n" + mShare.getUrl());
		mController.postShare(mContext, media,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						if (eCode == 200) {
							ToastUtil.show(mContext, getString(R.string.share_ok));
							finish();
						} else {
							ToastUtil.show(mContext, getString(R.string.share_err));
						}
					}
				});
	}

	@OnClick(R.id.share_cancel)
	public void cancel(View view) {
		finish();
	}
}
