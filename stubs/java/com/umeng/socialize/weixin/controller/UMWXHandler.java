// Stand-in for Umeng social's UMWXHandler: the WeChat sign-in handler (the app id and secret are not used, nothing is sent).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 10086;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(REQUEST_CODE);
	}
}
