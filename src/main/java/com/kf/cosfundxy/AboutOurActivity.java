/*
 * Shows the About screen, titled and filled with the version name of the installed app.
 */
package com.kf.cosfundxy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们界面
 */
public class AboutOurActivity extends BaseActivity{
    PackageManager manager;
    PackageInfo info = null;
    @ViewInject(R.id.appcode)
    private TextView appcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_our);
	}

	@Override
	protected void initView() {
		mTitleView.setTitlte("关于");
         // The version name comes from the package manager's entry for this app's own package,
         // read with flags 0.
         manager = this.getPackageManager();
	     try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appcode.setText("版本号是："+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the label keeps its layout text.
			e.printStackTrace();
		}
	}
}
