/*
 * Builds the app's storage folders when init is called. The root goes on external storage if it is
 * mounted, otherwise under the app cache. Image, cache and log folders are then placed inside it.
 * Until init runs, the static fields hold only short relative names; afterwards they hold absolute
 * paths ending in a separator.
 */
package com.kf.cosfundxy.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DIR {

	public static String ROOT_DIR = "bhLanqiu";
	public static String IMAGE_DIR = ".image";
	public static String CACHE_DIR = "json";
	public static String LOG_DIR = "log";

	/**
	 * 初始化文件管理者存放文件的目录
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// The root must be set first, because the other three paths are built from ROOT_DIR.
		initRootDir(context);
		initImageDir(context);
		initCacheDir(context);
		initLogDir(context);
	}

	private static boolean initRootDir(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "CosFund" + File.separator;
		} else {
			ROOT_DIR = context.getCacheDir() + File.separator + "CosFund" + File.separator;
		}
		// init ignores these boolean results, so a failed mkdirs goes unreported.
		return makeDirs(ROOT_DIR);
	}

	private static boolean initImageDir(Context context) {
		IMAGE_DIR = ROOT_DIR + "image" + File.separator;
		return makeDirs(IMAGE_DIR);
	}

	private static boolean initCacheDir(Context context) {
		CACHE_DIR = ROOT_DIR + "cache" + File.separator;
		return makeDirs(CACHE_DIR);
	}

	private static boolean initLogDir(Context context) {
		LOG_DIR = ROOT_DIR + "log" + File.separator;
		return makeDirs(LOG_DIR);
	}

	/**
	 * Returns true if the path already exists or was created, and false if mkdirs fails or throws.
	 */
	private static boolean makeDirs(String dir) {
		boolean isSuccess = false;
		try {
			File f = new File(dir);
			if (!f.exists()) {
				isSuccess = f.mkdirs();
			} else{
				isSuccess = true;
			}
		} catch (Exception e) {
		}
		return isSuccess;
	}
}
