/*
 * Holds three fixed remote image addresses in mSingTopImages.
 */
package com.kf.cosfundxy.http;

/**
 * 测试图片
 */
public class TestUtil {

	public static String[] mSingTopImages = { "http://video.cosfund.com/top1.png",
			"http://video.cosfund.com/top2.png", "http://video.cosfund.com/top3.png" };

}
