/*
 * Tests the password reset screen: the code request and its countdown, the reset leading to
 * LoginActivity, and the toast for each empty field. XyServer.lastCode reads the latest code sent
 * to a number, and the user comes from register.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.kf.cosfundxy.server.XyServer;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPwdActivityTest extends XyTestCase {

	/** A user of this test gets a code for its number, sets a new password and logs in with it. */
	@Test
	public void resetsPassword() {
		String mobile = "13900007003";
		register(mobile, null);
		// The code from registering is kept so that a newly sent code can be told apart from it.
		String firstCode = XyServer.lastCode(mobile);

		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		TextView getYan = (TextView) forget.findViewById(R.id.get_yan);
		type(forget, R.id.login_name, mobile);
		// The frames that typing asks for run now: each moves Robolectric's clock 15 ms, and one run
		// between the countdown's start and its first tick would make it read 89 s.
		shadowOf(Looper.getMainLooper()).idle();
		getYan.performClick();
		waitFor(() -> !firstCode.equals(XyServer.lastCode(mobile)));
		// Right after the request the countdown shows its full 90 seconds, and the button stops
		// taking clicks.
		assertEquals("90S后重发", getYan.getText().toString());
		assertFalse(getYan.isClickable());
		type(forget, R.id.verify, XyServer.lastCode(mobile));
		type(forget, R.id.new_pwd, "222222");
		forget.findViewById(R.id.ok_pwd).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(forget).getComponent().getClassName());
		assertTrue(forget.isFinishing());

		// Logging in with the new password shows that the reset took effect.
		LoginActivity login = login(mobile, "222222");
		assertEquals(mobile, UserUtil.getUser(login).getUserName());
	}

	/** Each empty field toasts in turn. */
	@Test
	public void formChecksEachField() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// The fields are checked in the order phone, code, password, and each click stops at the
		// first empty one.
		forget.findViewById(R.id.ok_pwd).performClick();
		assertEquals("请先输入您的手机号", latestToast());
		type(forget, R.id.login_name, "13900007003");
		forget.findViewById(R.id.ok_pwd).performClick();
		assertEquals("请输入您的验证码", latestToast());
		type(forget, R.id.verify, "123456");
		forget.findViewById(R.id.ok_pwd).performClick();
		assertEquals("请输入您的密码", latestToast());
	}
}
