/*
 * Tests of XyTaskUtil's request helpers against XyServer data. Heard records what each helper
 * hands to its OnTaskEnd callback. The tests check that single-entity replies arrive as one
 * object, that errors reach err with the server code, which list helpers pass a page count through
 * getData(), and that UpDataUser saves the user locally before end runs.
 */
package com.kf.cosfundxy.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.kf.cosfundxy.XyTestCase;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class XyTaskUtilTest extends XyTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Records what a call ended with: its result or "err " and the code, and the count end() read. */
	private static class Heard<T> extends XyTaskUtil.OnTaskEnd<T> {
		/**
		 * got stays null until end or err runs, and await waits on exactly that.
		 */
		Object got;
		/**
		 * Starting at -1 lets a count that was never read be told apart from a page count of 0
		 * that was passed on.
		 */
		int count = -1;

		public void end(T t) {
			got = t;
			// getData() is read inside end, so it holds whatever was set before end was called.
			count = getData();
		}

		public void err(String code) {
			got = "err " + code;
		}

		Object await() {
			waitFor(() -> got != null);
			return got;
		}
	}

	/** The single user, video or album of a reply reaches end() as that one entity. */
	@Test
	public void keepsTheFirstOfAReply() {
		Heard<UserEntity> user = new Heard<UserEntity>();
		// Called with two ids; the user returned is the one with the first id.
		XyTaskUtil.GetUser(context, "3788", "3789", user);
		UserEntity u = (UserEntity) user.await();
		assertEquals("3788", u.getUserId());
		assertEquals(1, u.getCurrentUserFocus());

		Heard<Hot> video = new Heard<Hot>();
		XyTaskUtil.GetUserVideo(context, "3", u, video);
		assertEquals("城市的夜 深夜版", ((Hot) video.await()).getTitle());

		Heard<Special> album = new Heard<Special>();
		XyTaskUtil.GetSpecialInfo(context, "2", album);
		Special s = (Special) album.await();
		assertEquals("海边的风", s.getTitle());
		assertEquals(2, s.getVideos().size());

		Heard<UserEntity> nobody = new Heard<UserEntity>();
		// The one-id form for an unknown user ends in err with code 1203.
		XyTaskUtil.GetUser(context, "99", nobody);
		assertEquals("err 1203", nobody.await());
	}

	/** The video and collection lists pass the page count on, before end(); the others leave it 0. */
	@Test
	public void passesPageCountsWhereItDoes() {
		Heard<ArrayList<Hot>> videos = new Heard<ArrayList<Hot>>();
		XyTaskUtil.GetUserVideoList(context, "3788", 1, videos);
		assertEquals(2, ((ArrayList<?>) videos.await()).size());
		// A count of 1 means the page count reached getData before end ran.
		assertEquals(1, videos.count);

		Heard<ArrayList<Hot>> collected = new Heard<ArrayList<Hot>>();
		XyTaskUtil.GetCollectList(context, loginAs("3788", "13800000000"), 1, collected);
		assertEquals(2, ((ArrayList<?>) collected.await()).size());
		assertEquals(1, collected.count);

		Heard<ArrayList<UserEntity>> fans = new Heard<ArrayList<UserEntity>>();
		XyTaskUtil.GetFansorFand(context, "3788", 0, 1, fans);
		assertEquals(3, ((ArrayList<?>) fans.await()).size());
		// Three fans come back, but the count stays 0: this helper does not pass a page count on.
		assertEquals(0, fans.count);
	}

	/** UpDataUser saves the user the server returns before end() runs. */
	@Test
	public void upDataUserStoresTheUserBeforeEnd() {
		// Deleting the saved user first means a user read in end can only have been saved by
		// UpDataUser.
		UserUtil.deleteUser(context);
		final String mobile = "13900003001";
		final UserEntity[] got = new UserEntity[2]; // registered, then saved
		// as 101 returns it
		got[0] = new Gson().fromJson(post("1400", "userid", register(mobile, null), "currentuid", "0").get(0),
				UserEntity.class);
		// Only headImg differs from the server's copy, so a saved head3001.png shows that the
		// local save used the passed user.
		got[0].setHeadImg("head3001.png");
		XyTaskUtil.UpDataUser(context, got[0], new XyTaskUtil.OnTaskEnd<String>() {
			public void end(String result) {
				// The user is read inside end, so the check sees the state at the moment end ran.
				got[1] = UserUtil.getUser(context);
			}

			public void err(String code) {
			}
		});
		waitFor(() -> got[1] != null);
		assertEquals(got[0].getUserId(), got[1].getUserId());
		assertEquals("head3001.png", got[1].getHeadImg());
	}
}
