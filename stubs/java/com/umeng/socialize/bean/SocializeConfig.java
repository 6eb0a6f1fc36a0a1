// Stand-in for Umeng social's SocializeConfig: keeps the SSO handlers added with addToSocialSDK, by request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();
	/**
	 * Only SSO handlers are kept here, whereas Umeng's config also holds many other settings.
	 */
	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequstCode(), handler);
	}

	/**
	 * 没有为该请求码添加的handler时返回null
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}
}
