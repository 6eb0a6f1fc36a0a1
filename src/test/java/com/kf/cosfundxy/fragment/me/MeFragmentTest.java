package com.kf.cosfundxy.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.imageload.SelectImageActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kf.cosfundxy.DownActivity;
import com.kf.cosfundxy.FansAndFandActivity;
import com.kf.cosfundxy.MainActivity;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.XyTestCase;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.http.HttpIntent;
import com.kf.cosfundxy.server.XyServer;
import com.kf.cosfundxy.util.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;

public class MeFragmentTest extends XyTestCase {

	/** Posts to the stand-in and returns its Data array. */
	public static JsonArray post(String number, String... keyValues) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		JsonObject reply = new Gson().fromJson(HttpIntent.postHttp(number, p), JsonObject.class);
		return reply.get("ReturnCode").getAsString().equals("0") ? reply.getAsJsonArray("Data") : null;
	}

	/** Registers a fresh user and returns its id. */
	public static String register(String mobile, String nickname) {
		post("1100", "mobile", mobile);
		return post("101", "mobile", mobile, "pwd", "x", "code", XyServer.lastCode(mobile), "nickname", nickname)
				.get(0).getAsJsonObject().get("userId").getAsString();
	}

	/** Publishes a video of one's own (1362) and returns its id. */
	public static String publish(String userId, String title) {
		return post("1362", "videoid", "1", "userid", userId, "partno", "2", "title", title, "parta", "v1_a.mp4",
				"partb", "v1_b.mp4").get(0).getAsJsonObject().get("iD").getAsString();
	}

	/** Wi-Fi or mobile data, and the app's 2G/3G/4G switch. */
	public static void network(boolean wifi, boolean can2G) {
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null,
						wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		UserUtil.switchNetwork(c, can2G);
	}

	/** Waits for a toast with this text, plain or ToastUtil's. */
	public static void waitForToastText(String text) {
		waitFor(() -> {
			Toast t = ShadowToast.getLatestToast();
			View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toast_name);
			return text.equals(String.valueOf(v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v).getText()));
		});
	}

	/** A finger drags from the middle of v down (or up) and lets go. */
	public static void pull(PullToRefreshBase<?> v, boolean down) {
		View inner = v.getRefreshableView();
		if (inner instanceof ScrollView) {
			inner.scrollTo(0, down ? 0 : Integer.MAX_VALUE >> 2);
		} else {
			for (int i = 0; i < 50; i++) {
				((ListView) inner).scrollListBy(down ? -100 : 100);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(v, 0, down ? 600 : -600);
	}

	/** A finger drags the row from its right edge to the left. */
	public static void swipe(View row) {
		drag(row, -290, 0);
	}

	/** A finger goes down on v, moves by dx/dy in ten steps, and lifts. */
	private static void drag(View v, float dx, float dy) {
		float x = dx < 0 ? v.getWidth() - 5 : v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10, 0));
		}
	}

	private MainActivity main;
	private ListView list;

	private void openMe() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.main_viewpage)).setCurrentItem(2);
		list = (ListView) main.findViewById(R.id.me_lv);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String rowText(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private void assertMarked(int id) {
		for (int b : new int[] { R.id.works, R.id.dongtai, R.id.care_muise }) {
			TextView button = (TextView) main.findViewById(b);
			assertEquals(b == id ? 0xFFBABABA : 0xFFFAFAFA, ((ColorDrawable) button.getBackground()).getColor());
			assertEquals(b == id ? 0xFF000000 : 0xFFBABABA, button.getCurrentTextColor());
		}
	}

	/** The saved user shows at once, 1400 refreshes it; tabs fill the list; pulls reload and append. */
	@Test
	public void showsProfileTabsAndPages() {
		String me = register("13900080001", "小八");
		String fan = register("13900080002", "八的粉丝");
		post("1355", "userid", fan, "beuserid", me);
		for (int i = 1; i <= 21; i++) {
			publish(me, "八的歌" + i);
		}
		post("1358", "userid", me, "videoid", "2");
		UserUtil.saveUser(RuntimeEnvironment.getApplication(),
				new Gson().fromJson("{\"userId\":\"" + me + "\",\"nickname\":\"本地的名字\"}", UserEntity.class));
		openMe();
		assertEquals("本地的名字", text(R.id.nike_name));

		waitFor(() -> text(R.id.nike_name).equals("小八") && list.getCount() == 20);
		assertEquals("粉丝1位", text(R.id.fensi_num));
		assertEquals("关注0位", text(R.id.guanzhu_num));
		assertMarked(R.id.works);
		assertEquals("八的歌21", rowText(0, R.id.song_name));

		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) main.findViewById(R.id.me_scview);
		pull(scroll, false);
		waitFor(() -> list.getCount() == 21);
		pull(scroll, true);
		waitFor(() -> list.getCount() == 20);

		main.findViewById(R.id.dongtai).performClick();
		waitFor(() -> list.getCount() == 20 && list.getAdapter().getItem(0) != null);
		assertMarked(R.id.dongtai);
		assertEquals("收藏了《海边的风 小美独唱》", rowText(0, R.id.share_title));

		main.findViewById(R.id.care_muise).performClick();
		waitFor(() -> list.getCount() == 1);
		assertMarked(R.id.care_muise);
		assertEquals("海边的风 小美独唱", rowText(0, R.id.song_name));

		((View) main.findViewById(R.id.fensi_num).getParent()).performClick();
		Intent fans = waitForStarted(main);
		assertEquals(FansAndFandActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(2, fans.getIntExtra("type", 0));
		assertEquals(1, fans.getIntExtra("count", 0));
		((View) main.findViewById(R.id.guanzhu_num).getParent()).performClick();
		Intent follows = waitForStarted(main);
		assertEquals(1, follows.getIntExtra("type", 0));
		assertEquals(0, follows.getIntExtra("count", -1));
	}

	/** A tapped works or collections row opens DownActivity on Wi-Fi or with the switch on, else tells why. */
	@Test
	public void rowsOpenDownActivityUnderNetworkRule() {
		String me = register("13900080005", "八听歌");
		String mine = publish(me, "八的作品");
		post("1358", "userid", me, "videoid", "1");
		loginAs(me, "13900080005");
		openMe();
		waitFor(() -> list.getCount() == 1);
		network(false, false);
		list.getChildAt(0).performClick();
		waitForToastText("您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关");
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		network(false, true);
		list.getChildAt(0).performClick();
		Intent down = waitForStarted(main);
		assertEquals(DownActivity.class.getName(), down.getComponent().getClassName());
		assertEquals(mine, ((Hot) down.getSerializableExtra("extra_data")).getID() + "");

		main.findViewById(R.id.care_muise).performClick();
		waitFor(() -> list.getCount() == 1 && ((Hot) list.getItemAtPosition(0)).getID() == 1);
		network(true, false);
		list.getChildAt(0).performClick();
		assertEquals(1, ((Hot) waitForStarted(main).getSerializableExtra("extra_data")).getID());
	}

	/** The swipe menu deletes a work (1363) or a collection (1361); the row goes only when the server agrees. */
	@Test
	public void swipeMenuDeletesWorkAndCollection() {
		String me = register("13900080003", "八删");
		String keep = publish(me, "留下");
		publish(me, "删掉");
		post("1358", "userid", me, "videoid", "4");
		loginAs(me, "13900080003");
		openMe();
		waitFor(() -> list.getCount() == 2);
		SwipeLayout row = (SwipeLayout) list.getChildAt(0);
		swipe(row);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
		row.findViewById(R.id.ll_menu).performClick();
		waitForToastText("删除成功");
		waitFor(() -> list.getCount() == 1);
		assertEquals(1, post("1360", "userid", me).size());
		assertEquals("留下", rowText(0, R.id.song_name));

		post("1363", "userid", me, "videoid", keep);
		ShadowToast.reset();
		list.getChildAt(0).findViewById(R.id.ll_menu).performClick();
		waitForToastText("删除失败");
		assertEquals(1, list.getCount());

		main.findViewById(R.id.care_muise).performClick();
		waitFor(() -> list.getCount() == 1);
		list.getChildAt(0).findViewById(R.id.ll_menu).performClick();
		waitForToastText("删除成功");
		waitFor(() -> list.getCount() == 0);
		assertEquals(0, post("1359", "userid", me).size());
	}

	/** A tapped avatar opens the picker; the picked image is uploaded, stored with 106 and shown. */
	@Test
	public void newAvatarIsUploadedStoredAndShown() {
		String me = register("13900080004", "八换头像");
		image("me.png");
		loginAs(me, "13900080004");
		openMe();
		waitFor(() -> text(R.id.guanzhu_num).equals("关注0位"));
		main.findViewById(R.id.user_img).performClick();
		Intent pick = waitForStarted(main);
		assertEquals(1, pick.getIntExtra("maxCount", 0));
		SelectImageActivity picker = launch(pick);
		((GridView) picker.findViewById(R.id.id_picture_select_gridview)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.title_next).performClick();
		shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		waitFor(() -> post("1400", "userid", me).get(0).getAsJsonObject().has("headImg"));
		String url = post("1400", "userid", me).get(0).getAsJsonObject().get("headImg").getAsString();
		waitFor(() -> url.equals(UserUtil.getUser(main).getHeadImg()) && !MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	/** Puts a small PNG into the device's DCIM folder. */
	public static void image(String name) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		try {
			Files.write(new File(dir, name).toPath(), Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
