/*
 * Robolectric tests of the login screen against the test server with its seeded users. They check
 * a successful number-and-password login, the toasts for an unknown number and a wrong password,
 * the links to registration and password recovery, and QQ login. QQ login of a new user opens
 * registration, reuses RegisterActivityTest.register to finish it, and then checks that a second
 * QQ login finds and saves that user.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.kf.cosfundxy.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends XyTestCase {

	/** A seeded number and password log in: the user is saved and the screen closes. */
	@Test
	public void logsInWithNumberAndPassword() {
		LoginActivity login = login("13800000001", "123456");
		// The seeded number 13800000001 belongs to user 3789.
		assertEquals("3789", UserUtil.getUserId(login));
		assertEquals("13800000001", UserUtil.getUser(login).getUserName());
	}

	/** An unknown number and a wrong password each toast, and nobody is logged in. */
	@Test
	public void unknownNameAndWrongPasswordToast() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Clearing any saved user first lets the final check prove that neither failed attempt
		// saved one.
		UserUtil.deleteUser(login);
		type(login, R.id.login_name, "13900007999");
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_but).performClick();
		waitForToast("用户名不存在");

		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "654321");
		login.findViewById(R.id.login_but).performClick();
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		// "0" is the user id reported when nobody is logged in.
		assertEquals("0", UserUtil.getUserId(login));
	}

	/** Register and forgot-password open their screens. */
	@Test
	public void opensRegisterAndForgetPwd() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		Intent register = waitForStarted(login);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// The register button marks the opened screen with type "4", unlike the QQ path below.
		assertEquals("4", register.getStringExtra("type"));

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_pwd).performClick();
		assertEquals(ForgetPwdActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	/**
	 * QQ login of a new openid opens the registration with it; once registered, the same QQ
	 * login finds that user and saves it.
	 */
	@Test
	public void qqLoginRegistersThenLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		Intent intent = waitForStarted(login);
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		// The QQ path marks registration with the QQLOG type, so the new account is linked to the
		// QQ openid.
		assertEquals(LoginActivity.QQLOG, intent.getStringExtra("type"));

		// Launching the very intent the login screen started carries its extras into registration.
		RegisterActivity register = launch(intent);
		String mobile = "13900007001";
		RegisterActivityTest.register(register, mobile);

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login_qq).performClick();
		// The second QQ login must find the newly registered number, save it as the user and close
		// the screen.
		waitFor(() -> mobile.equals(UserUtil.getUser(again).getUserName()));
		assertTrue(again.isFinishing());
	}
}
