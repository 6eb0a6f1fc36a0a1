/*
 * Resets a forgotten password by phone number. Tapping the code button first sends task 103 with
 * the number. Only status 1200 starts a 90-second countdown and sends task 1100 to request a code.
 * Submitting checks that the number, code and new password are filled, sends task 104, and on a
 * result opens LoginActivity and closes this screen. The countdown keeps the code button locked
 * while it runs.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity {
    @ViewInject(R.id.login_name)
    private EditText login_name;
    @ViewInject(R.id.verify)
    private EditText verify;
    @ViewInject(R.id.new_pwd)
    private EditText new_pwd;
    @ViewInject(R.id.get_yan)
    private TextView get_yan;
    @ViewInject(R.id.ok_pwd)
    private Button ok_pwd;
    /**
     * Countdown that locks the code button; it is created in initView and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    protected void initView() {
        // 90 seconds in total, with one tick per second.
        time = new TimeCount(90 * 1000, 1000);
        mTitleView.setTitlte("忘记密码");
        mTitleView.setLeft("", R.drawable.user_back2);
    }


    @OnClick(R.id.get_yan)
    private void isexist(View view) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("userid", login_name.getText().toString());
        XYBaseTask mXyBaseTask = new XYBaseTask(mContext, mParams, "103", new OnDataExecuteLinsne() {
            @Override
            public void onStata() {

            }

            @Override
            public void onResult(String r, Gson gson, int flag) {

            }

            @Override
            public void onErro(String statu) {
                // Statuses arrive only through onErro; only 1200 goes on, and 1203 or any other
                // status leaves the button as it was.
                if (!statu.equals("1203")) {
                    if (statu.equals("1200")) {
                        // The countdown starts before the code request, so the button is already
                        // locked while that request runs.
                        time.start();
                        Getyan();
                    }
                }
            }
        });
        mXyBaseTask.statTask();
    }

    /**
     * 获取验证码
     */
    private void Getyan() {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("mobile", login_name.getText().toString());
        XYBaseTask mXyBaseTask = new XYBaseTask(mContext, mParams, "1100", new OnDataExecuteLinsne() {
            @Override
            public void onStata() {

            }

            @Override
            public void onResult(String r, Gson gson, int flag) {

            }

            @Override
            public void onErro(String statu) {
                // CountDownTimer.cancel does not call onFinish, so onFinish is called directly to
                // restore the label and make the button clickable again.
                time.cancel();
                time.onFinish();
            }
        });
        mXyBaseTask.statTask();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no ticks reach the views after the screen is destroyed.
        time.cancel();
        super.onDestroy();
    }

    /**
     * 重置密码
     */
    @OnClick(R.id.ok_pwd)
    private void FinPwd(View view) {
        // Fields are checked in on-screen order, and only the first empty one is reported.
        if (TextUtils.isEmpty(login_name.getText().toString())) {
            Toast.makeText(mContext, "请先输入您的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verify.getText().toString())) {
            Toast.makeText(mContext, "请输入您的验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(new_pwd.getText().toString())) {
            Toast.makeText(mContext, "请输入您的密码", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> mParams = new HashMap<String, Object>();
            mParams.put("mobile", login_name.getText().toString());
            // The password goes through HttpIntent.setPWD before sending, while the number and
            // code are sent as typed.
            mParams.put("pwd", HttpIntent. setPWD(new_pwd.getText().toString()));
            mParams.put("code", verify.getText().toString());
            XYBaseTask mXyBaseTask = new XYBaseTask(mContext, mParams, "104", new OnDataExecuteLinsne() {
                @Override
                public void onStata() {

                }

                @Override
                public void onResult(String r, Gson gson, int flag) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }

                @Override
                public void onErro(String statu) {

                }
            });
            mXyBaseTask.statTask();
        }
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {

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
            // For example, 45,000 ms left shows 45S后重发, and the button stays unclickable on every
            // tick.
            get_yan.setClickable(false);
            get_yan.setText(millisUntilFinished / 1000 + "S后重发");
        }

    }
}
