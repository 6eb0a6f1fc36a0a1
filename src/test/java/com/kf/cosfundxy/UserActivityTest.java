/*
 * Drives UserActivity, a user's page opened with a userId extra, against the test server. Users,
 * videos, follows, comments and plays are created through numbered requests before the page opens.
 * The first test checks another user's page: counts, follow and unfollow, the video row, and its
 * swipe menu for collecting. The second checks one's own page and where the fans and follows
 * entries lead, with and without a login. The last checks that these entries start nothing when
 * the profile has not loaded.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserActivityTest extends XyTestCase {

	private static UserActivity open(String userId) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("userId", userId));
	}

	/** Another user's page: profile for the viewer, follow and unfollow, videos, a row, and the collect menu. */
	@Test
	public void showsUserFollowsVideosAndCollects() {
		String star = register("13900080012", "八被看");
		String video = publish(star, "八唱的");
		String me = register("13900080011", "八看人");
		// With request 1355, star follows me, so star's page later shows 0 fans and 1 follow.
		post("1355", "userid", star, "beuserid", me);
		// One comment through 1353 and two 1364 posts give the row its counts of 1 comment and 2
		// plays.
		post("1353", "userid", me, "videoid", video, "comment", "好听");
		post("1364", "id", video);
		post("1364", "id", video);
		loginAs(me, "13900080011");
		UserActivity page = open(star);
		ListView list = (ListView) page.findViewById(R.id.fans_list);
		// Waits for both the video list and the profile's name, since they load separately.
		waitFor(() -> list.getCount() == 1 && text(page, R.id.nike_name).equals("八被看"));
		assertEquals("粉丝0位", text(page, R.id.fensi_num));
		assertEquals("关注1位", text(page, R.id.guanzhu_num));

		TextView follow = (TextView) page.findViewById(R.id.love_user_btn);
		assertEquals("关注TA", follow.getText().toString());
		follow.performClick();
		waitForToast("关注成功");
		assertEquals("取消关注", follow.getText().toString());
		follow.performClick();
		waitForToast("取消关注成功");
		assertEquals("关注TA", follow.getText().toString());

		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("八唱的", text(row, R.id.song_name));
		assertEquals("2", text(row, R.id.paly_num));
		assertEquals("1", text(row, R.id.comment_num));
		assertTrue(text(row, R.id.send_time).matches("刚刚|1分钟前"));
		// Wi-Fi is on, so the row's tap opens the video whatever the network switch says.
		wifi(true);
		row.performClick();
		// The started page carries the video as a Hot; its int ID is compared as a string with the
		// published ID.
		assertEquals(video, ((Hot) waitForStarted(page).getSerializableExtra("extra_data")).getID() + "");

		assertEquals("收藏", text(row, R.id.delete));
		// The collect item sits behind the swipe menu, so the row is opened first.
		swipe(row);
		assertEquals(SwipeLayout.Status.Open, ((SwipeLayout) row).getOpenStatus());
		row.findViewById(R.id.ll_menu).performClick();
		waitForToast("收藏成功");
		// Request 1359 lists me's collections, which must now hold exactly one.
		assertEquals(1, post("1359", "userid", me).size());
		row.findViewById(R.id.ll_menu).performClick();
		// Collecting the same video a second time is refused.
		waitForToast("收藏失败");
	}

	/** One's own page hides the follow button; fans needs login; both entries open FansAndFandActivity. */
	@Test
	public void ownPageAndFansAndFollows() {
		String me = register("13900080013", "八自己");
		// The newly registered user follows me, which gives me one fan.
		post("1355", "userid", register("13900080014", "八的粉"), "beuserid", me);
		loginAs(me, "13900080013");
		UserActivity page = open(me);
		waitFor(() -> text(page, R.id.fensi_num).equals("粉丝1位"));
		assertEquals(View.GONE, page.findViewById(R.id.love_user_btn).getVisibility());
		page.findViewById(R.id.fensi).performClick();
		Intent fans = waitForStarted(page);
		// Fans opens with type 2 and the fan count, 1; follows opens with type 1 and count 0.
		assertEquals(2, fans.getIntExtra("type", 0));
		assertEquals(1, fans.getIntExtra("count", 0));
		page.findViewById(R.id.guanzhu).performClick();
		Intent follows = waitForStarted(page);
		assertEquals(1, follows.getIntExtra("type", 0));
		assertEquals(0, follows.getIntExtra("count", -1));

		// With the stored user deleted, fans needs a login, but follows still opens
		// FansAndFandActivity.
		UserUtil.deleteUser(page);
		Activity other = open(me);
		waitFor(() -> text(other, R.id.fensi_num).equals("粉丝1位"));
		other.findViewById(R.id.fensi).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(other).getComponent().getClassName());
		other.findViewById(R.id.guanzhu).performClick();
		assertEquals(FansAndFandActivity.class.getName(), waitForStarted(other).getComponent().getClassName());
	}

	/** Before a profile has loaded (here it fails), fans and follows open nothing. */
	@Test
	public void unloadedProfileOpensNoList() {
		loginAs("3788", "13800000000");
		// No user has ID 99996, so the profile load fails.
		UserActivity page = open("99996");
		answered();
		waitFor(() -> true);
		page.findViewById(R.id.fensi).performClick();
		page.findViewById(R.id.guanzhu).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
