package com.kf.cosfundxy.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	/**
	 * 判断是否是允许上传的文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isUpFile(File file) {
		// Strict limit of 3 * 1024 * 1024 = 3,145,728 bytes. A file of exactly that size is
		// rejected.
		if (file.length() < (3 * 1024 * 1024)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断有没有SD卡, 返回true 有, 返回false 没有
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		// Only a writable mount counts; read-only media returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
