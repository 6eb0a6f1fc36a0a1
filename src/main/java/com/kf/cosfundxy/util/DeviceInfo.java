/*
 * Reads the current screen width in pixels from the context's display metrics.
 */
package com.kf.cosfundxy.util;

import android.content.Context;

/**
 * 设备信息
 */
public class DeviceInfo {

	/** 屏幕宽度(px) */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
