/*
 * Turns a bitmap into Base64 text, and reads one frame from a video file or URL and scales it to a
 * thumbnail. Both methods are static and share no state. The thumbnail path opens a
 * MediaMetadataRetriever, grabs a frame, always releases the retriever, then center-crops the
 * frame to the requested size.
 */
package com.kf.cosfundxy.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class BitmapUtil {

	/**
	 * bitmap转成string
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmaptoString(Bitmap bitmap) {

		ByteArrayOutputStream bStream = new ByteArrayOutputStream();

		// PNG is lossless, so the quality value 100 has no effect; the whole image is encoded in
		// memory.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);

		byte[] bytes = bStream.toByteArray();

		// Base64.DEFAULT wraps the output with line breaks, so the string is multi-line.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = MediaStore.Video.Thumbnails.MICRO_KIND;
		// Any failure to open the source or read a frame is swallowed and leaves bitmap null, so
		// the caller receives null.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
		} finally {
			try {
				// Release runs in finally so the retriever's native resources are freed even when
				// reading fails.
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		// kind is fixed, and the Images and Video MICRO_KIND constants share one value, so scaling
		// runs whenever a frame was read.
		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
			// Crops around the center to exactly width by height and recycles the full-size frame.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

}
