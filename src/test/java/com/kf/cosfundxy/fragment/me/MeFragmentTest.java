/*
 * Tests of the page that MainActivity shows at ViewPager index 2: a header with nickname, fans and
 * follows, three tab buttons over one shared ListView, and an avatar that can be changed. Each
 * test seeds users, works, follows and collections through requests to XyServer, opens the screen
 * with openMe, and then waits for header text or list counts to match. The tests also cover paging
 * by pull gestures, the network rule for opening a row, deleting through a swipe menu, and the
 * avatar change through SelectImageActivity and its failure paths.
 */
package com.kf.cosfundxy.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.imageload.SelectImageActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kf.cosfundxy.DownActivity;
import com.kf.cosfundxy.FansAndFandActivity;
import com.kf.cosfundxy.MainActivity;
import com.kf.cosfundxy.R;
import com.kf.cosfundxy.XyTestCase;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.util.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MeFragmentTest extends XyTestCase {

	/**
	 * Set by openMe; every helper below reads main or list, so openMe must run first.
	 */
	private MainActivity main;
	private ListView list;

	private void openMe() {
		// setup brings MainActivity to the resumed state before the page is switched. list is
		// looked up after the switch, from the whole activity.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.main_viewpage)).setCurrentItem(2);
		list = (ListView) main.findViewById(R.id.me_lv);
	}

	private String text(int id) {
		return text(main, id);
	}

	private String rowText(int row, int id) {
		// getChildAt indexes the child views that are laid out, not adapter positions.
		return text(list.getChildAt(row), id);
	}

	private void assertMarked(int id) {
		// Exactly one button may be marked. The marked button has background 0xFFBABABA with black
		// text; the others have 0xFFFAFAFA with 0xFFBABABA text. Each background must be a
		// ColorDrawable, or the cast fails.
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
		// The seed gives me one fan, 21 works and one collection. A first page of 20 rows
		// therefore leaves one work for page 2.
		post("1355", "userid", fan, "beuserid", me);
		for (int i = 1; i <= 21; i++) {
			publish(me, "八的歌" + i);
		}
		post("1358", "userid", me, "videoid", "2");
		// The saved nickname differs from the server's, so the test can tell the saved copy, which
		// shows at once, from the 1400 reply that replaces it.
		UserUtil.saveUser(RuntimeEnvironment.getApplication(),
				new Gson().fromJson("{\"userId\":\"" + me + "\",\"nickname\":\"本地的名字\"}", UserEntity.class));
		openMe();
		assertEquals("本地的名字", text(R.id.nike_name));

		// Both conditions are awaited together because the profile reply and the works reply may
		// arrive in either order.
		waitFor(() -> text(R.id.nike_name).equals("小八") && list.getCount() == 20);
		assertEquals("粉丝1位", text(R.id.fensi_num));
		assertEquals("关注0位", text(R.id.guanzhu_num));
		assertMarked(R.id.works);
		// Works are listed newest first, so row 0 is the 21st one published.
		assertEquals("八的歌21", rowText(0, R.id.song_name));

		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) main.findViewById(R.id.me_scview);
		// page 1 is asked twice (for the works and after 1400); both answer before the pull-up
		answered();
		// Pulling up loads page 2 and appends its single row: 20 + 1 = 21.
		pull(scroll, false);
		waitFor(() -> list.getCount() == 21);
		// Pulling down reloads page 1 and replaces the list, so the count goes back to 20.
		pull(scroll, true);
		waitFor(() -> list.getCount() == 20);

		main.findViewById(R.id.dongtai).performClick();
		// getItem(0) is also awaited to be non-null, so the dongtai data has really replaced the
		// previous tab's rows rather than just matching their count.
		waitFor(() -> list.getCount() == 20 && list.getAdapter().getItem(0) != null);
		assertMarked(R.id.dongtai);
		// The collection was made after all the works, so as the newest entry it comes first.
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
		// The default of -1 proves that a count of 0 was really put into the intent.
		assertEquals(0, follows.getIntExtra("count", -1));
	}

	/** A tapped works or collections row opens DownActivity on Wi-Fi or with the switch on, else tells why. */
	@Test
	public void rowsOpenDownActivityUnderNetworkRule() {
		// One work and one collected video are seeded, and the user is made current without going
		// through the login screen.
		String me = register("13900080005", "八听歌");
		String mine = publish(me, "八的作品");
		post("1358", "userid", me, "videoid", "1");
		loginAs(me, "13900080005");
		openMe();
		waitFor(() -> list.getCount() == 1);
		// Mobile data with the app's mobile switch off is the blocked case: a toast explains why
		// and no activity starts.
		wifi(false);
		UserUtil.switchNetwork(main, false);
		list.getChildAt(0).performClick();
		waitForToast("您没有打开2G/3G/4G开关，请点击我的>设置修改网络开关");
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// With the switch on, the same mobile network lets the row open DownActivity with the work
		// as a serialized Hot.
		UserUtil.switchNetwork(main, true);
		list.getChildAt(0).performClick();
		Intent down = waitForStarted(main);
		assertEquals(DownActivity.class.getName(), down.getComponent().getClassName());
		// The id is compared as text because publish returns it as a string.
		assertEquals(mine, ((Hot) down.getSerializableExtra("extra_data")).getID() + "");

		main.findViewById(R.id.care_muise).performClick();
		// Also waiting for ID 1 ensures the list now holds the collected video, not the earlier
		// work row.
		waitFor(() -> list.getCount() == 1 && ((Hot) list.getItemAtPosition(0)).getID() == 1);
		// Wi-Fi alone is enough, even with the mobile switch off.
		wifi(true);
		UserUtil.switchNetwork(main, false);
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
		// Row 0 is the newest work, 删掉, so that is the row deleted.
		SwipeLayout row = (SwipeLayout) list.getChildAt(0);
		// The swipe must leave the row fully open before its menu can be clicked.
		swipe(row);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
		row.findViewById(R.id.ll_menu).performClick();
		waitForToast("删除成功");
		waitFor(() -> list.getCount() == 1);
		// 1360 confirms on the server, not only in the list, that one work is left.
		assertEquals(1, post("1360", "userid", me).size());
		assertEquals("留下", rowText(0, R.id.song_name));

		// Removing the kept work directly on the server first makes the app's own delete request
		// fail, so the row must stay and the failure toast shows.
		post("1363", "userid", me, "videoid", keep);
		// Clearing the recorded toasts means only toasts shown after this click count.
		ShadowToast.reset();
		list.getChildAt(0).findViewById(R.id.ll_menu).performClick();
		waitForToast("删除失败");
		assertEquals(1, list.getCount());

		main.findViewById(R.id.care_muise).performClick();
		waitFor(() -> list.getCount() == 1);
		list.getChildAt(0).findViewById(R.id.ll_menu).performClick();
		waitForToast("删除成功");
		waitFor(() -> list.getCount() == 0);
		// 1359 confirms that the collection list is empty on the server as well.
		assertEquals(0, post("1359", "userid", me).size());
	}

	/** A tapped avatar opens the picker; the picked image is uploaded, stored with 106 and shown. */
	@Test
	public void newAvatarIsUploadedStoredAndShown() {
		String me = register("13900080004", "八换头像");
		image("me.png");
		loginAs(me, "13900080004");
		openMe();
		// The follow count only changes once the profile reply has been shown, so the avatar is
		// picked after the profile has loaded.
		waitFor(() -> text(R.id.guanzhu_num).equals("关注0位"));
		pickAvatar(false);

		// Polling the server with synchronous posts ends once it holds a headImg, meaning both the
		// upload and the store have run.
		waitFor(() -> post("1400", "userid", me).get(0).getAsJsonObject().has("headImg"));
		String url = post("1400", "userid", me).get(0).getAsJsonObject().get("headImg").getAsString();
		// The saved user must then carry the same URL, and ImageLoader's memory cache must hold a
		// bitmap for it, which shows the new avatar was loaded for display.
		waitFor(() -> url.equals(UserUtil.getUser(main).getHeadImg()) && !MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}

	/** Picks the first image as the new avatar; lose deletes it before the upload reads it. */
	private void pickAvatar(boolean lose) {
		main.findViewById(R.id.user_img).performClick();
		Intent pick = waitForStarted(main);
		// The picker is asked for a single image.
		assertEquals(1, pick.getIntExtra("maxCount", 0));
		SelectImageActivity picker = launch(pick);
		((GridView) picker.findViewById(R.id.id_picture_select_gridview)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.title_next).performClick();
		// The picker's result is read from its shadow and delivered to main for the original
		// request, as if the picker had finished.
		Intent picked = shadowOf(picker).getResultIntent();
		if (lose) {
			// Deleting the file named in the images extra leaves the upload nothing to read.
			new File(picked.getStringArrayListExtra("images").get(0)).delete();
		}
		shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), picked);
	}

	/** A failed upload, or a refused 106 after it, ends the loading, says so and keeps the avatar. */
	@Test
	public void failedAvatarChangeStopsLoading() {
		String me = register("13900080006", "八换不了");
		image("me.png");
		loginAs(me, "13900080006");
		openMe();
		waitFor(() -> text(R.id.guanzhu_num).equals("关注0位"));
		pickAvatar(true);
		waitForToast("上传失败");
		// The latest dialog is the loading dialog shown during the change; it must be closed after
		// the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 106 knows the user by a login name the server does not have
		image("me.png");
		// The userId is the same but the userName differs, so the upload succeeds while the
		// following 106 is refused.
		loginAs(me, "13900089999");
		ShadowToast.reset();
		pickAvatar(false);
		waitForToast("上传失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The server still has no headImg, so the refused store left the profile unchanged.
		assertFalse(post("1400", "userid", me).get(0).getAsJsonObject().has("headImg"));
	}

	/** Before the profile has loaded (here it fails), fans and follows open nothing. */
	@Test
	public void unloadedProfileOpensNoList() {
		// XyServer has no user with this id, so the profile request fails.
		loginAs("99995", "nobody");
		openMe();
		// answered lets the failed request finish, and the single idle pass that follows handles
		// its reply before the clicks.
		answered();
		waitFor(() -> true);
		((View) main.findViewById(R.id.fensi_num).getParent()).performClick();
		((View) main.findViewById(R.id.guanzhu_num).getParent()).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
