/*
 * Process-wide holder of one private SharedPreferences file named NAME, with get, put and remove
 * of strings and booleans by key. getInstance creates the single object on first use and rebinds
 * its preferences on every call, so it must run before any other method.
 */
package com.kf.cosfundxy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置单例, 所有数据存放在同一个SharedPreferences文件中
 */
public class PreferencesUtil {
	private static final String NAME = "cosfundxy";
	private static PreferencesUtil preferencesUtil;
	private SharedPreferences mPreferences;

	public static PreferencesUtil getInstance(Context context) {
		if (preferencesUtil == null) {
			preferencesUtil = new PreferencesUtil();
		}
		// Like UserUtil, each call takes the given context's preferences; the application
		// context is kept, so no Activity is held by the singleton.
		preferencesUtil.mPreferences = context.getApplicationContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		return preferencesUtil;
	}

	/** 没有保存过时返回null */
	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes the change to disk before returning, not in the background.
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
