// Stand-in for Umeng social's SHARE_MEDIA: the platforms to sign in with or share to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum lists many more platforms than these five.
	 */
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
