/*
 * Settings screen with a switch bound to the stored network setting, an about link and logout.
 * initView loads the current setting into the switch before attaching the listener, so that
 * initial setChecked does not write the value back. Logout deletes the stored user and closes the
 * screen.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.kf.cosfundxy.util.UserUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置：2G/3G/4G网络开关、关于、退出登录
 */
public class SetMeMessageActivity extends BaseActivity {
	@ViewInject(R.id.swtch_btn)
	private CheckBox mSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_me_message);
	}

	@Override
	protected void initView() {
		setTitle("设置");
		mSwitch.setChecked(UserUtil.getSwitchNetwork(mContext));
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 开关打开后非Wi-Fi网络下也可以播放
				UserUtil.switchNetwork(mContext, isChecked);
			}
		});
	}

	@OnClick(R.id.about_our)
	public void about(View view) {
		startActivity(new Intent(mContext, AboutOurActivity.class));
	}

	/**
	 * 退出登录
	 */
	@OnClick(R.id.exit_lin)
	public void exit(View view) {
		UserUtil.deleteUser(mContext);
		finish();
	}
}
