// Stand-in for Umeng social's UMSsoHandler: a platform's sign-in handler, known to the config by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequstCode() {
		return mRequestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/**
	 * 授权在doOauthVerify中就已完成，不会打开客户端，这里没有结果要处理
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
