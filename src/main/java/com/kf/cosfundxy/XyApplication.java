/*
 * Runs once per process before any screen: sets up the global ImageLoader with its default
 * configuration, which the screens' displayImage calls need, then calls DIR.init.
 */
package com.kf.cosfundxy;

import android.app.Application;

import com.kf.cosfundxy.util.DIR;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 程序入口：初始化ImageLoader和文件目录
 */
public class XyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		DIR.init(this);
	}
}
