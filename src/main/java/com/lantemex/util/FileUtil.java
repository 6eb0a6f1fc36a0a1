/*
 * Static helpers for upload file size and storage state.
 */
package com.lantemex.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	public static boolean isUpFile(File file) {
		// True only under 3,145,728 bytes, so a file of exactly that size is rejected.
		return file.length() < 1024*1024*3;
	}
	
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

}
