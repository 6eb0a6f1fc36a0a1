// Stand-in for Umeng social's UMSocialService: sign-in and share without any network; the openid is a fixed id of this install per platform.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	private String mShareContent;

	UMSocialService() {
	}

	/**
	 * Sign-in completes at once on the caller's thread, with only an openid in the Bundle. Umeng's
	 * sign-in goes through the platform's app or web page and answers later.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("openid", getOpenid(context, platform));
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("openid", getOpenid(context, platform));
		listener.onComplete(200, info);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/**
	 * 分享内容只写入日志；没有内容时返回失败码
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		Log.i("UMSocialService", "share to " + platform + ": " + mShareContent);
		listener.onComplete(platform, TextUtils.isEmpty(mShareContent) ? 400 : 200);
	}

	/**
	 * 首次使用时生成本机的id并保存，之后同一平台总是得到同一个openid
	 */
	private String getOpenid(Context context, SHARE_MEDIA platform) {
		SharedPreferences sp = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
		String id = sp.getString("install_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("install_id", id).commit();
		}
		return platform.name().toLowerCase() + "_" + id;
	}
}
