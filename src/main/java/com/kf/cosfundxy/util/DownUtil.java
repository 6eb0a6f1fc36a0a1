/*
 * Process-wide downloader: downFile queues a job on a single worker thread, so downloads run one
 * after another in request order. Each job resumes a partial file in DIR.CACHE_DIR with an HTTP
 * Range request, then appends to it or rewrites it. Progress, success and failure reach the
 * listener through a Handler on the main looper. The singleton is created by the first getInstance
 * call, and the context argument is not used.
 */
package com.kf.cosfundxy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 视频下载单例. 下载按请求的先后一个接一个进行, 没下完的文件接着下
 */
public class DownUtil {
	private static DownUtil downUtil;
	/**
	 * Main-looper handler, so listener callbacks always run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// A daemon worker does not keep the process alive once the app is done.
			Thread thread = new Thread(r, "DownUtil");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 下载监听, 都在主线程调用
	 */
	public interface MonitorDown {
		/** 下载完成 */
		public void onSuccess();

		/** 下载中, total和current都包含之前已下载的部分 */
		public void onLoading(long total, long current);

		/**
		 * 下载没有进行. e的信息含有"completely"时文件早已下载完整, 否则是下载失败
		 * 
		 * @param sres
		 *            下载地址
		 * @param sf
		 *            文件名
		 */
		public void onFileExists(HttpException e, String sres, String sf);
	}

	public static DownUtil getInstance(Context context) {
		if (downUtil == null) {
			downUtil = new DownUtil();
		}
		return downUtil;
	}

	/**
	 * 下载的文件在DIR.CACHE_DIR下, 文件名不变
	 */
	public File getFile(String name) {
		return new File(DIR.CACHE_DIR, name);
	}

	public void downFile(final String url, final String name, final MonitorDown monitorDown) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				down(url, name, monitorDown);
			}
		});
	}

	/**
	 * Asks only for the bytes after those already on disk. 416 means nothing is left to send; 200
	 * means the server sent the whole file, which then replaces the old one.
	 */
	private void down(final String url, final String name, final MonitorDown monitorDown) {
		File file = getFile(name);
		// Bytes already on disk; a 3,000,000-byte partial file asks for "bytes=3000000-".
		long start = file.exists() ? file.length() : 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A missing or empty file requests the whole resource with no Range header.
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// 416 means the range starts at or past the end, taken here as already complete; the
			// listener gets onFileExists with a message containing "completely".
			if (code == 416) {
				conn.disconnect();
				failure(new HttpException("maybe the file has downloaded completely"), url, name,
						monitorDown);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				conn.disconnect();
				failure(new HttpException(code + " " + conn.getResponseMessage()), url, name,
						monitorDown);
				return;
			}
			// A 200 carries the full body, so the offset is dropped and the file is rewritten from
			// the start instead of appended to.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			// total includes the bytes on disk; 3,000,000 on disk plus a 206 with Content-Length
			// 2,000,000 gives total 5,000,000, so progress starts at 60%.
			final long total = start + conn.getContentLength();
			long current = start;
			int percent = -1;
			InputStream in = conn.getInputStream();
			// Append mode only when resuming; otherwise the old file is truncated.
			FileOutputStream out = new FileOutputStream(file, start > 0);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				// Progress is posted only when the whole percent changes.
				if ((int) (current * 100 / total) != percent) {
					percent = (int) (current * 100 / total);
					// A final copy lets the posted Runnable report the count at this moment, not
					// the later value of current.
					final long size = current;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							monitorDown.onLoading(total, size);
						}
					});
				}
			}
			// Success is posted only after the streams are closed, so the listener sees a finished
			// file.
			out.close();
			in.close();
			conn.disconnect();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					monitorDown.onSuccess();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Bytes already written stay in the file, so a later downFile for the same name
			// resumes after them.
			failure(new HttpException(e.toString()), url, name, monitorDown);
		}
	}

	/**
	 * Every path that does not finish the download ends here, posting onFileExists on the main
	 * thread.
	 */
	private void failure(final HttpException e, final String url, final String name,
			final MonitorDown monitorDown) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				monitorDown.onFileExists(e, url, name);
			}
		});
	}
}
