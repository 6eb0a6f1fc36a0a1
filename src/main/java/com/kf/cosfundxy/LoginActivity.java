/*
 * Signs the user in, either with a typed name and password or through Umeng's QQ authorisation.
 * Both paths send request "100" through XYBaseTask with a userid, a password passed through
 * HttpIntent.setPWD and a login type. The third-party path stores the chosen type and the returned
 * openid in fields before it calls umenglogin, which reads them. A known user is saved and sent on
 * to RegisterActivity. Error code 1203 also goes to RegisterActivity, while on the typed path it
 * only shows a toast. onActivityResult passes SSO results back to the shared mController so the
 * authorisation callbacks can fire.
 */
package com.kf.cosfundxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.http.HttpIntent;
import com.kf.cosfundxy.task.OnDataExecuteLinsne;
import com.kf.cosfundxy.task.XYBaseTask;
import com.kf.cosfundxy.util.ToastUtil;
import com.kf.cosfundxy.util.UserUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	// 登陆方式
	public static String QQLOG = "1";
	/**
	 * These values are sent as the "type" request parameter and forwarded to RegisterActivity.
	 */
	public static String WENXINLOG = "2";
	public static String SINALOG = "3";
	public static String MOREN = "4";

	@ViewInject(R.id.login_name)
	private EditText login_name;
	@ViewInject(R.id.login_pwd)
	private EditText login_pwd;
	@ViewInject(R.id.login_qq)
	private ImageView login_qq;
	@ViewInject(R.id.login_weixin)
	private ImageView login_weixin;
	@ViewInject(R.id.login_weibo)
	private ImageView login_weibo;
	@ViewInject(R.id.login_but)
	private Button login_but;
	@ViewInject(R.id.register)
	private TextView register;
	@ViewInject(R.id.forget_pwd)
	private TextView forget_pwd;
	/**
	 * Set to this activity in onCreate before any listener can use it.
	 */
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login);
		login_but.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_weibo.setOnClickListener(this);
		login_weixin.setOnClickListener(this);
		register.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		// Handlers must be added to the social SDK before login() asks mController to authorise
		// through them.
		initUmenghandld();
	}

	@Override
	protected void initView() {
		setTitle("登录");
		mTitleView.setLeft("", R.drawable.cha_gray);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_pwd:
			startActivity(new Intent(mContext, ForgetPwdActivity.class));
			finish();
			break;
		case R.id.register:
			Intent intent = new Intent(mContext, RegisterActivity.class);
			// Register gets "4" as both type and openid, the same value as MOREN, so it can treat
			// this as a plain account sign-up.
			intent.putExtra("type", "4");
			intent.putExtra("openid", "4");
			startActivity(intent);
			finish();
			break;
		case R.id.login_but:
			initdata();
			break;
		// Only the QQ case starts third-party login; any other clicked id falls to default and
		// does nothing.
		case R.id.login_qq:// QQ登陆授权
			login(SHARE_MEDIA.QQ, QQLOG);
			break;

		default:
			break;
		}

	}

	// 初始化第三方登录
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * Written in the authorisation callback just before umenglogin runs, which reads both fields
	 * and forwards them to RegisterActivity.
	 */
	private String stye1;
	private String openid;

	/**
	 * Registers QQ and WeChat SSO handlers with the social SDK so that doOauthVerify can hand off
	 * to those apps.
	 */
	private void initUmenghandld() {
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// 微信
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();

	}

	// 第三方登录
	private void login(SHARE_MEDIA platform, final String stye) {

		mController.doOauthVerify(this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权开始",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT)
								.show();

						// Copied before the key loop because umenglogin may be called inside that
						// loop and reads stye1.
						stye1 = stye;

						StringBuilder sb = new StringBuilder();
						Set<String> keys = value.keySet();
						for (String key : keys) {
							sb.append(key + "=" + value.get(key).toString()
									+ "\r\n");
							Log.d("TestData", "发生错误：" + key);
							// umenglogin fires as soon as the "openid" key is reached; if the
							// bundle has no such key, no server login happens.
							if (key.equals("openid")) {
								openid = value.get(key).toString();
								umenglogin();
							}
						}
						// 获取相关授权信息
						mController.getPlatformInfo(LoginActivity.this,
								platform, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {

										Toast.makeText(LoginActivity.this,
												"登陆成功", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (status != 200 || info == null) {
											Log.d("TestData",
													"发生错误：" + status);
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权取消",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Third-party accounts log in with the openid as userid and the fixed string "1000" run
	 * through setPWD as the password. The server result decides what happens next.
	 */
	private void umenglogin() {
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("userid", openid);
		mParams.put("pwd", HttpIntent.setPWD("1000"));
		mParams.put("type", stye1);
		XYBaseTask task = new XYBaseTask(mContext, mParams,
				"100",
				new OnDataExecuteLinsne() {

					@Override
					public void onStata() {

					}

					@Override
					public void onResult(String result, Gson gson,
							int dataCount) {
						ArrayList<UserEntity> userlist = gson.fromJson(result,
								new TypeToken<ArrayList<UserEntity>>() {
								}.getType());
						// Only the first entry of the returned list is saved.
						UserUtil.saveUser(mContext, userlist.get(0));
						Intent intent = new Intent(mContext,
								RegisterActivity.class);
						intent.putExtra("openid", openid);
						intent.putExtra("type", stye1);
						startActivity(intent);
						finish();
					}

					@Override
					public void onErro(String code) {
						// Code 1203 also leads to RegisterActivity with the same openid and type;
						// every other error code is ignored here.
						if (code.equals("1203")) {
							Intent intent = new Intent(mContext,
									RegisterActivity.class);
							intent.putExtra("openid", openid);
							intent.putExtra("type", stye1);
							startActivity(intent);
							finish();
						}
					}
				});
		task.statTask();
	}

	private void initdata() {

		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("userid", login_name.getText().toString());
		mParams.put("pwd", HttpIntent.setPWD(login_pwd.getText().toString()));
		// "4" matches MOREN, the typed-account login type.
		mParams.put("type", "4");
		XYBaseTask task = new XYBaseTask(mContext, mParams,
				"100",
				new OnDataExecuteLinsne() {

					@Override
					public void onStata() {
						showLoding("登录中");
					}

					@Override
					public void onResult(String result, Gson gson,
							int dataCount) {
						stopLoding();
						ArrayList<UserEntity> userlist = gson.fromJson(result,
								new TypeToken<ArrayList<UserEntity>>() {
								}.getType());
						// The save time is stamped on the user before UserUtil stores it.
						userlist.get(0).setSeveTime(System.currentTimeMillis());
						UserUtil.saveUser(mContext, userlist.get(0));
						// Finishing returns to whichever screen opened the login page.
						finish();
					}

					@Override
					public void onErro(String code) {
						// The loading dialog is closed on every error code, but only 1203 gets a
						// message.
						stopLoding();
						if (code.equals("1203")) {
							ToastUtil.show(mContext, "用户名不存在");
						}
					}
				});
		task.statTask();

	}

	/* 回调结果到onActivityResult中 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
