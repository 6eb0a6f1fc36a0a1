/*
 * Registration screen. Tapping the code button first sends request "103" with the login name, and
 * the answer arrives through onErro. Code "1203" starts a 90-second lock on the button and
 * requests a code with "1100". Code "1200" shows that the name already exists. The register button
 * checks the fields in a fixed order and then sends "101", and a success opens LoginActivity. The
 * shared TimeCount is created in initView, started in isexist, and stopped when the code request
 * fails or the screen is destroyed.
 */
package com.kf.cosfundxy;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kf.cosfundxy.http.HttpIntent;
import com.kf.cosfundxy.task.OnDataExecuteLinsne;
import com.kf.cosfundxy.task.XYBaseTask;
import com.kf.cosfundxy.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.get_yan)
    private TextView get_yan;

    @ViewInject(R.id.verify)
    private EditText verify;
    @ViewInject(R.id.nike_name)
    private EditText nike_name;

    @ViewInject(R.id.login_register)
    private Button login_register;

    @ViewInject(R.id.login_name)
    private EditText login_name;

    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;

    @ViewInject(R.id.login_pwd1)
    private EditText login_pwd1;

    @ViewInject(R.id.login_tv)
    private TextView login_tv;
    @ViewInject(R.id.tuijan)
    private EditText tuijan;
    /**
     * Created in initView. It is used by isexist, Getyan and onDestroy, so each of them relies on
     * initView having run first.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

    }

    @Override
    protected void initView() {
        // The countdown runs for 90,000 ms with a tick every 1,000 ms, so the button shows the
        // seconds left, from about 90 down, before it unlocks.
        time = new TimeCount(90000, 1000);// 构造CountDownTimer对象

        mTitleView.setTitlte("注册");
        mTitleView.setLeft("", R.drawable.user_back2);

    }

    /**
     * Only onErro acts here and onResult is empty. A code other than "1203" or "1200" leaves the
     * button and the timer untouched.
     */
    @OnClick(R.id.get_yan)
    private void isexist(View v) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("userid", login_name.getText().toString());
        XYBaseTask mTask = new XYBaseTask(mContext, mParams, "103",
                new OnDataExecuteLinsne() {
                    @Override
                    public void onStata() {

                    }

                    @Override
                    public void onResult(String result, Gson gson,
                            int dataCount) {
                       
                    }

                    @Override
                    public void onErro(String code) {
                        if (code.equals("1203")) {
                            // The countdown starts before the code request is sent, so the button
                            // locks at once; a failed request unlocks it again.
                            time.start();// 开始计时
                            Getyan();
                        } else if(code.equals("1200")){
                            ToastUtil.show(mContext, "用户名已经存在");
                        }

                    }
                });
        mTask.statTask();

    }

    /**
     * Requests a verification code with "1100", sending the same login_name text as "mobile". A
     * failure ends the countdown, so the button can be tapped again.
     */
    private void Getyan() {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("mobile", login_name.getText().toString());
        XYBaseTask mTask = new XYBaseTask(mContext, mParams, "1100",
                new OnDataExecuteLinsne() {
                    @Override
                    public void onStata() {

                    }

                    @Override
                    public void onResult(String result, Gson gson,
                            int dataCount) {
                     
                    }

                    @Override
                    public void onErro(String code) {
                        // cancel() stops further ticks but does not fire onFinish, so onFinish is
                        // called by hand to restore the label and make the button clickable again.
                        time.cancel();
                        time.onFinish();
                    }
                });
        mTask.statTask();

    }

    /**
     * The checks run in order and only the first failing one shows a message. For example, with an
     * empty code and an empty password, only the code prompt appears. The two passwords are
     * compared only after all fields are non-empty.
     */
    @OnClick(R.id.login_register)
    private void SendReg(View v) {
        if (TextUtils.isEmpty(login_name.getText().toString())) {
            Toast.makeText(mContext, "请先输入您的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verify.getText().toString())) {
            Toast.makeText(mContext, "请输入您的验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(nike_name.getText().toString())) {
            Toast.makeText(mContext, "请输入您的用户名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(login_pwd.getText().toString())) {
            Toast.makeText(mContext, "请输入您的密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(login_pwd1.getText().toString())) {
            Toast.makeText(mContext, "请确认您的密码", Toast.LENGTH_SHORT).show();
        } else if (!login_pwd1.getText().toString()
                .equals(login_pwd.getText().toString())) {
            ToastUtil.show(mContext, "两次输入密码不一致");
        } else {
            HashMap<String, Object> mParams = new HashMap<String, Object>();
            mParams.put("mobile", login_name.getText().toString());
            // The password is sent only after passing through HttpIntent.setPWD. The confirmation
            // field is used only for the equality check and is never sent.
            mParams.put("pwd", HttpIntent.setPWD(login_pwd.getText()
                    .toString()));
            mParams.put("code", verify.getText().toString());
            mParams.put("nickname", nike_name.getText().toString());
            // Appending "" does not change a String, so an empty invite field is sent as an empty
            // "invcode".
            mParams.put("invcode", tuijan.getText().toString() + "");
            mParams.put("from", "10302");
            // "opid" and "type" are copied from the extras that started this screen, and they are
            // null when those extras are absent.
            mParams.put("opid", getIntent().getStringExtra("openid"));
            mParams.put("type", getIntent().getStringExtra("type"));
            XYBaseTask mTask = new XYBaseTask(mContext, mParams, "101",
                    new OnDataExecuteLinsne() {
                        @Override
                        public void onStata() {

                        }

                        @Override
                        public void onResult(String result, Gson gson,
                                int dataCount) {
                            // A success replaces this screen with the login screen. onErro is
                            // empty, so a failed registration leaves the user here with no
                            // message.
                            startActivity(new Intent(mContext,
                                    LoginActivity.class));
                            finish();
                        }

                        @Override
                        public void onErro(String code) {

                        }
                    });
            mTask.statTask();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so the timer does not update get_yan after the activity
        // is gone.
        time.cancel();
        super.onDestroy();
    }

    @OnClick(R.id.login_tv)
    private void backLogin(View v) {
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    /*
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down on the main thread's callbacks and drives only the get_yan button's text and
         * clickability.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            get_yan.setText("获取验证码");
            get_yan.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is turned off on every tick, so the button stays locked even if it was
            // re-enabled meanwhile. The seconds are truncated: 45,500 ms left shows "45S后重发".
            get_yan.setClickable(false);
            get_yan.setText(millisUntilFinished / 1000 + "S后重发");
        }
    }
}
