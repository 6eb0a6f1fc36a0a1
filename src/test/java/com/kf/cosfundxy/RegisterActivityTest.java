/*
 * Robolectric tests of registration by phone number against the test server, which exposes the
 * last verification code it sent for a number. open reproduces the intent the login screen's
 * register button sends, and register fills and submits the whole form; both are static so
 * LoginActivityTest can reuse them. The tests cover the 90 s code countdown, a taken number, the
 * order of field checks and the server's refusals.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.kf.cosfundxy.server.XyServer;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class RegisterActivityTest extends XyTestCase {

	/** The registration as the login screen's register button opens it. */
	static RegisterActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
		intent.putExtra("type", "4");
		// Registration also reads an openid extra; "4" is passed along with the type.
		intent.putExtra("openid", "4");
		return launch(intent);
	}

	/** Asks a code for a free number, fills the form with it and registers; the login screen opens. */
	static void register(RegisterActivity register, String mobile) {
		TextView getYan = (TextView) register.findViewById(R.id.get_yan);
		type(register, R.id.login_name, mobile);
		// typing's frames run first (see ForgetPwdActivityTest)
		shadowOf(Looper.getMainLooper()).idle();
		getYan.performClick();
		// The server records the code once it is sent, so a non-null last code marks the request
		// as done.
		waitFor(() -> XyServer.lastCode(mobile) != null);
		// Once a code is sent, the button shows a 90 s countdown and stops taking clicks.
		assertEquals("90S后重发", getYan.getText().toString());
		assertFalse(getYan.isClickable());
		type(register, R.id.verify, XyServer.lastCode(mobile));
		type(register, R.id.nike_name, "小七");
		type(register, R.id.login_pwd, "777777");
		type(register, R.id.login_pwd1, "777777");
		register.findViewById(R.id.login_register).performClick();
		// A successful registration opens the login screen and closes this one.
		assertEquals(LoginActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
		assertTrue(register.isFinishing());
	}

	/** A free number gets a code and a 90 s countdown; the registered user then logs in. */
	@Test
	public void registersNewUser() {
		RegisterActivity register = open();
		register(register, "13900007002");
		TextView getYan = (TextView) register.findViewById(R.id.get_yan);
		// Advancing the main looper by 90 s runs the whole countdown, after which the button is
		// reset and clickable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals("获取验证码", getYan.getText().toString());
		assertTrue(getYan.isClickable());

		LoginActivity login = login("13900007002", "777777");
		assertEquals("13900007002", UserUtil.getUser(login).getUserName());
	}

	/** A taken number gets no code and no countdown. */
	@Test
	public void takenNumberToasts() {
		RegisterActivity register = open();
		type(register, R.id.login_name, "13800000002");
		register.findViewById(R.id.get_yan).performClick();
		// A taken number is refused before any code is sent, so the countdown never starts.
		waitForToast("用户名已经存在");
		assertEquals("获取验证码", ((TextView) register.findViewById(R.id.get_yan)).getText().toString());
	}

	/** Each empty field toasts in turn, then unequal passwords. */
	@Test
	public void formChecksEachField() {
		RegisterActivity register = open();
		// Each step types one value into ids[i] and then submits; the expected toast names the
		// next missing field, so step 2 types the number and the form then asks for the code.
		String[][] steps = { { "请先输入您的手机号", null }, { "请输入您的验证码", "13900007004" },
				{ "请输入您的用户名", "123456" }, { "请输入您的密码", "小七" }, { "请确认您的密码", "777777" },
				{ "两次输入密码不一致", "777778" } };
		// Entry 0 is unused because step 0 types nothing and checks the empty form.
		int[] ids = { 0, R.id.login_name, R.id.verify, R.id.nike_name, R.id.login_pwd, R.id.login_pwd1 };
		for (int i = 0; i < steps.length; i++) {
			if (steps[i][1] != null) {
				type(register, ids[i], steps[i][1]);
			}
			register.findViewById(R.id.login_register).performClick();
			assertEquals(steps[i][0], latestToast());
		}
		// No step may get past the checks and start the login screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** A taken number and a wrong code are refused by 101 with XYBaseTask's toasts. */
	@Test
	public void registerErrorsToast() {
		RegisterActivity register = open();
		type(register, R.id.login_name, "13800000002");
		type(register, R.id.verify, "000000");
		type(register, R.id.nike_name, "小七");
		type(register, R.id.login_pwd, "777777");
		type(register, R.id.login_pwd1, "777777");
		register.findViewById(R.id.login_register).performClick();
		// With every field filled, the server refuses the seeded number 13800000002 as already
		// taken.
		waitForToast("手机号已经存在");

		type(register, R.id.login_name, "13900007004");
		register.findViewById(R.id.login_register).performClick();
		// With a free number the next refusal is the wrong code 000000, and the screen stays open.
		waitForToast("验证码错误");
		assertFalse(register.isFinishing());
	}

	/** "login" goes back to the login screen. */
	@Test
	public void loginGoesBack() {
		RegisterActivity register = open();
		register.findViewById(R.id.login_tv).performClick();
		// The login link opens the login screen and closes registration.
		assertEquals(LoginActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
		assertTrue(register.isFinishing());
	}
}
