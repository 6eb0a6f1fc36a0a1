/*
 * Base class for the app's Robolectric tests. It starts XyServer once per test class, then
 * provides helpers that seed data with synchronous HttpIntent.postHttp calls, drive screens with
 * clicks, typing and synthetic touches, and wait for background work. There are two kinds of
 * waiting: answered() only blocks until AsyncTask's serial executor has drained, while waitFor and
 * step also run the main looper so that replies reach the views. A typical test seeds data with
 * register, publish or post, opens a screen, then calls waitFor on what should appear.
 */
package com.kf.cosfundxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.http.HttpIntent;
import com.kf.cosfundxy.server.XyServer;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the tests: the backend stand-in runs once in process, and background work
 * (AsyncTask, ImageLoader, downloads) is waited for while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XyTestCase {

	/**
	 * Runs once before each test class, so XyServer is started before any helper here posts a
	 * request.
	 */
	@BeforeClass
	public static void startServer() {
		XyServer.start();
	}

	/** A test's replies reach the main looper before it is reset, not the next test's screens. */
	@After
	public void answeredBeforeReset() {
		// If the main looper ran here, replies would reach views the test no longer checks, so
		// this only waits for the background side to finish.
		answered();
	}

	/**
	 * Waits until the requests started so far have answered (AsyncTasks run one at a time); their
	 * replies are then queued on the main looper, which this does not run.
	 */
	public static void answered() {
		// The latch task joins the queue behind every task already on the serial executor. Because
		// that executor runs tasks one at a time in order, the countDown runs only after all
		// earlier doInBackground work is done.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			// The ten-second limit turns a hung request into a test failure instead of a stalled
			// run.
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("timed out");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		// The deadline is checked only after an idle pass and a condition check, so a condition
		// that is already true always returns. This is why waitFor(() -> true) amounts to one idle
		// pass of the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs every task queued on the main looper now, including results that
			// AsyncTasks post back from their background threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// Sleeping gives background threads time to post more work before the next idle
				// pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the toast with this text (ToastUtil's own view, or a plain toast). */
	public static void waitForToast(final String text) {
		// text.equals(null) is false, so while no toast has been shown the loop simply keeps
		// waiting.
		waitFor(() -> text.equals(latestToast()));
	}

	/** The text of the latest toast, or null. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast built with its own view carries its text in R.id.toast_name, so that view is
		// read first. Only a toast without a view falls back to the shadow's recorded text.
		if (toast != null && toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_name)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the next activity that activity starts, and returns its intent. */
	public static Intent waitForStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one-element array keeps it
		// for the caller. A second call therefore waits for a later start.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts, resumes and shows the activity that intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// The class is found by the name in the intent's component. A name that matches no
			// class fails the test as an AssertionError.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, resume and visible, so it is on
			// screen when returned.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Saves the seeded user as the logged-in one, as a login does. */
	public static UserEntity loginAs(String userId, String userName) {
		// The arguments must not contain quotes or backslashes, because they are pasted into the
		// JSON text without escaping. Only userId and userName are set; every other field keeps
		// Gson's default.
		UserEntity user = new Gson().fromJson("{\"userId\":\"" + userId + "\",\"userName\":\""
				+ userName + "\"}", UserEntity.class);
		// Saving through UserUtil makes screens opened afterwards read this user as the current
		// one.
		UserUtil.saveUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** Posts to the stand-in and returns its Data array, or null for another code than 0. */
	public static JsonArray post(String number, String... keyValues) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// keyValues alternate key and value; an odd count makes keyValues[i + 1] throw. For
		// example, post("1359", "userid", "7") sends {userid=7}.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		// postHttp returns the reply string directly, so the server has finished with the request
		// before post returns.
		JsonObject reply = new Gson().fromJson(HttpIntent.postHttp(number, p), JsonObject.class);
		// Any ReturnCode other than "0" gives null, so a caller that chains .get(0) on a refused
		// request fails with a NullPointerException.
		return reply.get("ReturnCode").getAsString().equals("0") ? reply.getAsJsonArray("Data") : null;
	}

	/** Registers a fresh user with password 123456 (no nickname: the number) and returns its id. */
	public static String register(String mobile, String nickname) {
		// 1100 is sent first so that XyServer.lastCode(mobile) has a code to hand to the 101
		// request. The password goes through HttpIntent.setPWD, the same way the app sends it.
		post("1100", "mobile", mobile);
		return post("101", "mobile", mobile, "pwd", HttpIntent.setPWD("123456"), "code", XyServer.lastCode(mobile),
				"nickname", nickname).get(0).getAsJsonObject().get("userId").getAsString();
	}

	/** Publishes a video of one's own (1362) and returns its id. */
	public static String publish(String userId, String title) {
		// Every call sends the same videoid, partno and two part files, so only the user and title
		// vary. The new id is read from the key "iD" of the first Data row.
		return post("1362", "videoid", "1", "userid", userId, "partno", "2", "title", title, "parta", "v1_a.mp4",
				"partb", "v1_b.mp4").get(0).getAsJsonObject().get("iD").getAsString();
	}

	/** Logs in on a new login screen with number and password, and waits for the screen to close. */
	public static LoginActivity login(String name, String pwd) {
		// A fresh screen is built on each call, so no text typed in an earlier login is left
		// behind.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_name, name);
		type(login, R.id.login_pwd, pwd);
		login.findViewById(R.id.login_but).performClick();
		// A login that fails and keeps the screen open ends in the ten-second timeout.
		waitFor(login::isFinishing);
		return login;
	}

	/** The active network is Wi-Fi, or mobile data when off. */
	public static void wifi(boolean on) {
		// The entry is set on the shadow of the application's ConnectivityManager, so any code
		// that asks it for the active network gets this connected Wi-Fi or mobile entry.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** Puts a small PNG into the device's DCIM folder. */
	public static void image(String name) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The folder is created if it is missing, so a fresh test environment can write into it.
		dir.mkdirs();
		try {
			// The Base64 text is decoded and written as the file's bytes; Files.write replaces any
			// file of the same name.
			Files.write(new File(dir, name).toPath(), Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper's tasks one at a time (players refresh without pause) until done holds. */
	public static void step(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Unlike waitFor, each pass runs only one task and then rechecks done, so a task that
		// keeps posting itself again cannot trap the loop inside idle().
		while (!done.getAsBoolean()) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				// The loop sleeps only when nothing is queued, which leaves time for background
				// threads to post more work.
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}

	/** The text of the view id under parent. */
	public static String text(View parent, int id) {
		// A missing id gives a null view and therefore a NullPointerException; a view that is not
		// a TextView fails the cast.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the view id on the activity's screen. */
	public static String text(Activity a, int id) {
		// The decor view holds the whole window, so ids inside fragments on the screen are found
		// as well.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types text into the activity's field id. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the list's row at position, as bound by its adapter. */
	public static void tap(AdapterView<?> list, int position) {
		// The adapter builds the row without a recycled view, and that row is passed with its
		// position and id. The item listener therefore gets what a real tap would give, even if
		// the list has not laid out that row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
	}

	/** Pulls the view as a finger does on release: it refreshes and calls its own listener. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void refresh(PullToRefreshBase view, boolean down) throws Exception {
		// The listener is read from the private field mOnRefreshListener2 by reflection, so the
		// view must have been given an OnRefreshListener2; otherwise the call below throws.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		// The false argument puts the view into its refreshing state without a scroll, so
		// isRefreshing is true before the listener runs.
		view.setRefreshing(false);
		if (down) {
			listener.onPullDownToRefresh(view);
		} else {
			listener.onPullUpToRefresh(view);
		}
		// The listener's own code has to end the refresh; the main looper runs until it has, or
		// until the timeout.
		waitFor(() -> !view.isRefreshing());
	}

	/** A finger drags from the middle of v down (or up) and lets go. */
	public static void pull(PullToRefreshBase<?> v, boolean down) {
		View inner = v.getRefreshableView();
		if (inner instanceof ScrollView) {
			// The pull starts at the edge it needs: the top for a pull down, the end for a pull
			// up. The large value is clamped by ScrollView to its last position.
			inner.scrollTo(0, down ? 0 : Integer.MAX_VALUE >> 2);
		} else {
			// Any other inner view must be a ListView. Fifty scrolls of 100 px move it up to 5000
			// px toward its top or bottom.
			for (int i = 0; i < 50; i++) {
				((ListView) inner).scrollListBy(down ? -100 : 100);
			}
		}
		// Advancing the looper clock by 100 ms lets tasks triggered by the scrolling run before
		// the drag begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(v, 0, down ? 600 : -600);
	}

	/** A finger drags the row from its right edge to the left. */
	public static void swipe(View row) {
		// A negative dx makes drag start 5 px inside the right edge, then move the finger 290 px
		// to the left.
		drag(row, -290, 0);
	}

	/** A finger goes down on v, moves by dx/dy in ten steps, and lifts. */
	private static void drag(View v, float dx, float dy) {
		// For example, with width 300 and dx -290, x starts at 295 and ends at 5. Drags that are
		// not leftward start at the horizontal centre.
		float x = dx < 0 ? v.getWidth() - 5 : v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		// The gesture is twelve events spaced 10 ms apart: DOWN at i = 0, MOVEs at i = 1..10 that
		// cover a tenth of the offset each, and UP at i = 11.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Math.min(i, 10) puts the UP event at the last MOVE's position, so releasing adds no
			// extra distance. For example, with dy 600, y advances 60 px per MOVE.
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10, 0));
		}
	}
}
