// Stand-in for Umeng social's UMQQSsoHandler: the QQ sign-in handler (the app id and key are not used, nothing is sent).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5657;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(REQUEST_CODE);
	}
}
