/*
 * Image display and file upload helpers. DownImage hands a URL to the global ImageLoader; UpData
 * and UpVideoData both call up, which on a new thread PUTs a file to HOST under a fresh random
 * name and reports progress and the final result through a Handler on the context's main looper.
 * Images come back as a full URL, videos as the bare file name, and any failure as "erro".
 */
package com.kf.cosfundxy.util;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 图片的显示, 图片和视频的上传
 */
public class ImageUtil {
	/** 图片和视频都存放在视频服务器上 */
	public static final String HOST = "http://video.cosfund.com/";

	/**
	 * 上传结束的回调, 都在主线程调用
	 */
	public static abstract class OnUpdataEnd {
		/**
		 * @param b
		 *            成功时是上传结果, 失败时是"erro"
		 */
		public abstract void end(String b);

		/** 上传进度 */
		public void longding(long currentSize, long totalSize) {
		}
	}

	/**
	 * 显示网络图片
	 */
	public static void DownImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 上传图片, 结束时返回图片地址
	 */
	public static void UpData(String path, Context context, OnUpdataEnd onUpdataEnd) {
		up(path, context, onUpdataEnd, true);
	}

	/**
	 * 上传视频, 结束时返回视频文件名, 上传中回调进度
	 */
	public static void UpVideoData(String path, Context context, OnUpdataEnd onUpdataEnd) {
		up(path, context, onUpdataEnd, false);
	}

	/**
	 * PUTs the file's bytes to HOST under a new unique name that keeps the file's extension.
	 * Example: "/sdcard/a.jpg" becomes "http://video.cosfund.com/<uuid>.jpg".
	 */
	private static void up(final String path, Context context, final OnUpdataEnd onUpdataEnd,
			final boolean isImage) {
		// Built from the main looper, so callbacks land on the UI thread even though the upload
		// runs on the new thread.
		final Handler handler = new Handler(context.getMainLooper());
		new Thread() {
			public void run() {
				File file = new File(path);
				// lastIndexOf keeps only the last extension, so "clip.tar.mp4" keeps ".mp4"; a
				// name with no dot gets none.
				int dot = file.getName().lastIndexOf('.');
				// Removing the dashes leaves 32 hex characters from the UUID.
				String name = UUID.randomUUID().toString().replace("-", "")
						+ (dot >= 0 ? file.getName().substring(dot) : "");
				String result = "erro";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(HOST + name).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("PUT");
					final long total = file.length();
					// The file size is sent up front as the Content-Length, so the body streams
					// without being held in memory.
					conn.setFixedLengthStreamingMode(total);
					InputStream in = new FileInputStream(file);
					OutputStream out = conn.getOutputStream();
					byte[] buffer = new byte[8192];
					long current = 0;
					int percent = -1;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						current += len;
						// Progress is posted only when the whole percent changes.
						if ((int) (current * 100 / total) != percent) {
							percent = (int) (current * 100 / total);
							final long size = current;
							handler.post(new Runnable() {
								public void run() {
									onUpdataEnd.longding(size, total);
								}
							});
						}
					}
					in.close();
					out.close();
					// Any 2xx status counts as success; anything else leaves result as "erro".
					int code = conn.getResponseCode();
					conn.disconnect();
					// Example: name "ab12.jpg" returns HOST + "ab12.jpg" for an image and just
					// "ab12.jpg" for a video.
					if (code >= 200 && code < 300) {
						result = isImage ? HOST + name : name;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The final copy lets the Runnable read the result; end is posted once, on success
				// and on failure alike.
				final String b = result;
				handler.post(new Runnable() {
					public void run() {
						onUpdataEnd.end(b);
					}
				});
			}
		}.start();
	}
}
