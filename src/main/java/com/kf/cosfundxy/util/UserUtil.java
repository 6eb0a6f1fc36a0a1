/*
 * Keeps the signed-in user as Gson JSON in preferences under the key "user", along with a "Can2G"
 * flag. It also opens the user screen and renders past times as Chinese relative labels. Every
 * read and write goes through PreferencesUtil with the caller's Context; the singleton fields take
 * no part in that.
 */
package com.kf.cosfundxy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.kf.cosfundxy.UserActivity;
import com.kf.cosfundxy.enetity.UserEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户单例
 * 
 */
public class UserUtil {
	public static UserUtil userUtil;
	public static Context context;

	/**
	 * Creation is lazy and unsynchronized, and each call replaces the shared static context with
	 * the one passed in.
	 */
	public static UserUtil getInstance(Context c) {
		if (userUtil == null) {
			userUtil = new UserUtil();
		}
		context = c;
		return userUtil;
	}

	/** 获得用户信息 */
	public static UserEntity getUser(Context c) {
		// The "{}" default means that with no saved user, Gson returns an entity with unset fields
		// rather than null. As a result, getUserId does not fail on a null user.
		String userInfo = PreferencesUtil.getInstance(c).getString("user", "{}");
		Gson gson = new Gson();
		UserEntity user = gson.fromJson(userInfo, UserEntity.class);
		return user;
	}

	/** 保存用户信息 */
	public static void saveUser(Context c, UserEntity user) {
		Gson gson = new Gson();
		String userInfo = gson.toJson(user);
		// Overwrites any previously saved user. deleteUser removes the key, so getUser falls back
		// to "{}".
		PreferencesUtil.getInstance(c).putString("user", userInfo);
	}

	/** 获得用户id */
	public static String getUserId(Context context) {
		return getUser(context).getUserId();
	}

	/** 删除用户信息 */
	public static void deleteUser(Context c) {
		PreferencesUtil.getInstance(c).remove("user");
	}

	public static void switchNetwork(Context context, boolean can2G) {
		PreferencesUtil.getInstance(context).putBoolean("Can2G", can2G);
	}

	public static boolean getSwitchNetwork(Context context) {
		// Defaults to false when the flag was never saved.
		return PreferencesUtil.getInstance(context).getBoolean("Can2G", false);
	}

	public static void goUser(Context context, String userId) {
		Intent intent = new Intent(context, UserActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(String dateStr) {
		String curTime = "";
		// The pattern uses the device's default time zone. Text that does not parse is logged and
		// yields an empty string.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
			Date date = df.parse(dateStr);
			curTime = getTime(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return curTime;
	}

	public static String getTime(long time) {
		String curTime;
		// A time in the future gives a negative gap, which falls into the first branch and yields
		// "刚刚".
		long date = System.currentTimeMillis() - time;
		long ifDay = 24L * 3600 * 1000;// 一天
		long ifmut = 24L * 3600 * 1000 * 30;// 一月
		long ifyear = 24L * 3600 * 1000 * 30 * 12;// 一年

		long day = 24L * 3600 * 1000;// 一天
		long mut = 24L * 3600 * 1000 * 30;// 一月
		long year = 24L * 3600 * 1000 * 30 * 12;// 一年

		// Counts truncate toward zero; a month is 30 days and a year is 360 days. For example, a
		// 90-minute gap of 5,400,000 ms gives 1 hour, "1小时前". A 45-day gap divided by one month
		// gives 1, "1月前".
		if (date < 60 * 1000) {// 一分钟内
			curTime = "刚刚";
		} else if (date < 60 * 60 * 1000) {// 一小时内
			int a = (int) (date / (1000 * 60));
			curTime = a + "分钟前";
		} else if (date < ifDay) {// 一天内
			int a = (int) (date / (1000 * 60 * 60));
			curTime = a + "小时前";
		} else if (date < ifmut) {// 一个月内
			int a = (int) (date / day);
			if (a == 0) {
				a = 1;
			}
			curTime = a + "天前";
		} else if (date < ifyear) {// 一年内
			int a = (int) (date / mut);
			if (a == 0) {
				a = 1;
			}
			curTime = a + "月前";
		} else {
			int a = (int) (date / year);
			if (a == 0) {
				a = 1;
			}
			curTime = a + "年前";
		}

		return curTime;
	}
}
