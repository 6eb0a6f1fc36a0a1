package com.kf.cosfundxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.server.XyServer;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the tests: the backend stand-in runs once in process, and background work
 * (AsyncTask, ImageLoader, downloads) is waited for while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XyTestCase {

	@BeforeClass
	public static void startServer() {
		XyServer.start();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the toast with this text (ToastUtil's own view, or a plain toast). */
	public static void waitForToast(final String text) {
		waitFor(() -> text.equals(latestToast()));
	}

	/** The text of the latest toast, or null. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_name)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the next activity that activity starts, and returns its intent. */
	public static Intent waitForStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts, resumes and shows the activity that intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Saves the seeded user as the logged-in one, as a login does. */
	public static UserEntity loginAs(String userId, String userName) {
		UserEntity user = new Gson().fromJson("{\"userId\":\"" + userId + "\",\"userName\":\""
				+ userName + "\"}", UserEntity.class);
		UserUtil.saveUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}
}
