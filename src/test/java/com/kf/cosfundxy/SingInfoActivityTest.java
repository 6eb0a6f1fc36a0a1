/*
 * Exercises SingInfoActivity, the video page, which is opened with a Hot in the extra_data extra.
 * The helpers keep one registered user with one two-part video for the whole class. They also
 * fetch a video as a given viewer sees it, and open the page only once its comment list matches
 * that video's comment count. The tests cover the page's texts and the two VideoFragment players,
 * which run through ShadowMediaPlayer and the fake surface holder. They also cover following,
 * commenting through CommActivity, the more sheet's collect and report, and sharing through
 * SharedActivity.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.fragment.VideoFragment;
import com.kf.cosfundxy.server.XyServer;
import com.kf.cosfundxy.util.DownUtil;
import com.kf.cosfundxy.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class SingInfoActivityTest extends XyTestCase {

	/** This helper's own user and video (the seed's are left as they are) */
	private static String me;
	/**
	 * Set only on loginMe's first call, and read by the tests only after calling loginMe.
	 */
	private static int myVideo;

	/** Logs in this helper's user, registering it and publishing its two-part video the first time. */
	private static String loginMe() {
		// me doubles as the flag: registration and publishing happen once, and later calls only
		// log in.
		if (me == null) {
			me = register("13900060001", "六号");
			// Request 1362 publishes both part files with an empty full file. The new video's ID
			// is read from the iD field of the reply's first element.
			myVideo = post("1362", "videoid", "1", "userid", me, "partno", "2", "parta", "w6_a.mp4", "partb",
					"w6_b.mp4", "partall", "", "title", "六号的歌", "cover", "http://video.cosfund.com/cover1.png")
					.get(0).getAsJsonObject().get("iD").getAsInt();
		}
		loginAs(me, "13900060001");
		return me;
	}

	/** The video as the viewer sees it (1352). */
	private static Hot hot(int id, String viewer) {
		// The reply's first element is mapped onto Hot with Gson. Per-viewer fields such as the
		// follow state therefore depend on the viewer ID passed.
		return new Gson().fromJson(post("1352", "videoid", id + "", "userid", viewer).get(0), Hot.class);
	}

	private static ActivityController<SingInfoActivity> open(Hot hot) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingInfoActivity.class);
		intent.putExtra("extra_data", hot);
		ActivityController<SingInfoActivity> controller = Robolectric.buildActivity(SingInfoActivity.class, intent).setup();
		// Waiting until the list's count equals the Hot's comment count means every later check
		// sees the comments loaded.
		waitFor(() -> comments(controller.get()).getAdapter().getCount() == hot.getCommentCount());
		return controller;
	}

	private static ListView comments(SingInfoActivity activity) {
		return (ListView) activity.findViewById(R.id.leveo_list);
	}

	/** Own video: its texts, no follow button; the cover's tap counts a play and both parts play. */
	@Test
	public void showsOwnVideoAndPlaysBothParts() throws InterruptedException {
		String userId = loginMe();
		Hot hot = hot(myVideo, userId);
		SingInfoActivity activity = open(hot).get();
		assertEquals("六号的歌", activity.mTitleView.mTitleText.getText().toString());
		// The counts are compared with the Hot fetched before the page opened, taken before this
		// visit's play is counted.
		assertEquals(hot.getViewedCount() + "次播放", text(activity.getWindow().getDecorView(), R.id.play_count));
		// published just now; its time is kept to the minute
		assertTrue(text(activity.getWindow().getDecorView(), R.id.time_tv).matches("刚刚|1分钟前"));
		assertEquals("六号", text(activity.getWindow().getDecorView(), R.id.user_name));
		assertEquals(hot.getCommentCount() + "条评论", text(activity.getWindow().getDecorView(), R.id.commentCount));
		// The viewer owns this video, so the follow button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.guanzhu_tv).getVisibility());

		VideoFragment[] players = {
				(VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment1),
				(VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment12) };
		String[] parts = { "w6_a.mp4", "w6_b.mp4" };
		for (int i = 0; i < 2; i++) {
			// Each player's url must be the local file DownUtil gives for that part's file name.
			String path = DownUtil.getInstance(activity).getFile(parts[i]).getAbsolutePath();
			assertEquals(path, players[i].url);
			// Registers a duration per path, 65000 ms for part one and 66000 ms for part two.
			// These later show as 01:05 and 01:06.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000 + i * 1000, 0));
			// the surface appears, and the player is prepared on it
			SurfaceView surface = (SurfaceView) players[i].getView().findViewById(R.id.mSurfaceView);
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
		}
		// Advances until both seekbars are enabled, which is the sign here that both players are
		// prepared.
		step(() -> players[0].getView().findViewById(R.id.seekbar).isEnabled()
				&& players[1].getView().findViewById(R.id.seekbar).isEnabled());

		// Tapping the cover hides it and starts playback.
		activity.findViewById(R.id.bofang).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.bofang).getVisibility());
		// Moves the shadow clock two seconds on, so part one's elapsed time reads 00:02.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		step(() -> text(players[0].getView(), R.id.nowtime).equals("00:02")
				&& text(players[1].getView(), R.id.time).equals("01:06"));
		// Part one's 65000 ms shows as 01:05.
		assertEquals("01:05", text(players[0].getView(), R.id.time));

		// the surface goes and comes back: the part is prepared again where it was
		SurfaceView surface = (SurfaceView) players[0].getView().findViewById(R.id.mSurfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(surface.getHolder());
			callback.surfaceCreated(surface.getHolder());
		}
		// After the surface is recreated, the player must not be left stopped, and its position
		// must be at or past the 2000 ms it had reached.
		step(() -> shadowOf(players[0].mediaPlayer).getState() != ShadowMediaPlayer.State.STOPPED
				&& players[0].mediaPlayer.getCurrentPosition() >= 2000);
		// The server's view count must rise by exactly one over the count fetched before the page
		// opened.
		step(() -> hot(myVideo, userId).getViewedCount() == hot.getViewedCount() + 1);
	}

	/**
	 * Someone else's video: its comments newest first, the singer's name opens the singer; the follow
	 * button asks for a login, then follows and unfollows; a failed follow keeps its label.
	 */
	@Test
	public void listsCommentsAndFollowsAfterLogin() {
		// With no stored user, the viewer ID "0" is used to fetch the video.
		UserUtil.deleteUser(RuntimeEnvironment.getApplication());
		SingInfoActivity activity = open(hot(1, "0")).get();
		// Row 0 holds the newest comment.
		View row = comments(activity).getAdapter().getView(0, null, comments(activity));
		assertEquals("1", text(row, R.id.count));
		assertEquals("小美", text(row, R.id.userName));
		assertEquals("和声太棒了", text(row, R.id.content));
		activity.findViewById(R.id.user_name).performClick();
		// The singer's name and the avatar both start the singer's page with the same userId.
		assertEquals("3789", waitForStarted(activity).getStringExtra("userId"));
		activity.findViewById(R.id.user_image).performClick();
		assertEquals("3789", waitForStarted(activity).getStringExtra("userId"));
		activity.findViewById(R.id.guanzhu_tv).performClick();
		// Without a login, the follow button leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());

		loginAs("3790", "13800000002");
		// Fetched as the user who has just logged in, so this Hot carries that viewer's
		// not-followed state.
		Hot hot = hot(1, "3790");
		TextView follow = (TextView) open(hot).get().findViewById(R.id.guanzhu_tv);
		assertEquals("关注TA", follow.getText().toString());
		follow.performClick();
		waitForToast("关注成功");
		assertEquals("取消关注", follow.getText().toString());
		// a second screen still shows the old state: the server refuses the follow
		TextView stale = (TextView) open(hot).get().findViewById(R.id.guanzhu_tv);
		stale.performClick();
		waitForToast("关注失败");
		assertEquals("关注TA", stale.getText().toString());
		// The first screen knows the follow succeeded, so its next tap unfollows.
		follow.performClick();
		waitForToast("取消关注成功");
		assertEquals("关注TA", follow.getText().toString());
		// The server confirms that this viewer no longer follows.
		assertEquals(0, hot(1, "3790").getCurrentUserFocus());
	}

	/** Empty text sends nothing; a comment is posted and listed on return; a failure keeps the screen. */
	@Test
	public void commentsPostAndShowOnReturn() {
		String userId = loginMe();
		ActivityController<SingInfoActivity> screen = open(hot(myVideo, userId));
		// button3 opens CommActivity; its intent is kept so the comment screen can be launched
		// again later.
		screen.get().findViewById(R.id.button3).performClick();
		Intent intent = waitForStarted(screen.get());
		CommActivity comm = launch(intent);
		comm.findViewById(R.id.smt_btn).performClick();
		waitFor(() -> true);
		// Submitting empty text shows no dialog and leaves the comment screen open.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(comm.isFinishing());
		((TextView) comm.findViewById(R.id.my_edit)).setText("第一条评论");
		comm.findViewById(R.id.smt_btn).performClick();
		waitForToast("评论成功");
		assertTrue(comm.isFinishing());
		// Pausing and resuming the video page makes it load the comments again, which brings in
		// the new one.
		screen.pause().resume();
		waitFor(() -> comments(screen.get()).getAdapter().getCount() == 1);
		View row = comments(screen.get()).getAdapter().getView(0, null, comments(screen.get()));
		assertEquals("六号", text(row, R.id.userName));
		assertEquals("第一条评论", text(row, R.id.content));

		// This user ID is unknown to the server, so the post is refused and the screen stays open.
		loginAs("99999", "10000000000");
		comm = launch(intent);
		((TextView) comm.findViewById(R.id.my_edit)).setText("没人认识我");
		comm.findViewById(R.id.smt_btn).performClick();
		waitForToast("评论失败");
		assertFalse(comm.isFinishing());
	}

	/** The more sheet collects (hidden once collected) and reports this video with their toasts; cancel closes it. */
	@Test
	public void moreSheetCollectsAndReports() {
		String userId = loginMe();
		Hot hot = hot(myVideo, userId);
		SingInfoActivity activity = open(hot).get();
		activity.findViewById(R.id.button1).performClick();
		AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		// item1 (collect) shows because the video is not yet collected, while item3 is hidden on
		// this sheet.
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.item1).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.item3).getVisibility());
		sheet.findViewById(R.id.item1).performClick();
		waitForToast("收藏成功");
		assertFalse(sheet.isShowing());
		// the screen still thinks it is not collected: the server refuses, the sheet stays
		activity.findViewById(R.id.button1).performClick();
		sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.item1).performClick();
		waitForToast("收藏失败");
		// A failed collect leaves the sheet open, which is why item2 (report) on the same sheet
		// can still be tapped.
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.item2).performClick();
		waitForToast("举报成功");
		assertFalse(sheet.isShowing());
		// XyServer keeps the reports it received, and the newest one must name this video.
		assertEquals(myVideo + "", XyServer.reports().get(XyServer.reports().size() - 1).get("videoid"));

		// A freshly fetched Hot knows the video is now collected, so the collect item is hidden.
		activity = open(hot(myVideo, userId)).get();
		activity.findViewById(R.id.button1).performClick();
		sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, sheet.findViewById(R.id.item1).getVisibility());
		sheet.findViewById(R.id.quxiao).performClick();
		assertFalse(sheet.isShowing());
	}

	/** Share: the platforms in rows of three with icon and name; a tap shares title, text and link. */
	@Test
	public void sharesToPlatform() {
		String userId = loginMe();
		SingInfoActivity activity = open(hot(myVideo, userId)).get();
		activity.findViewById(R.id.button2).performClick();
		SharedActivity share = launch(waitForStarted(activity));
		ViewGroup layout = (ViewGroup) share.findViewById(R.id.share_layout);
		// Five platforms fill rows of three, leaving three in the first row and two in the second.
		assertEquals(2, layout.getChildCount());
		assertEquals(3, ((ViewGroup) layout.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) layout.getChildAt(1)).getChildCount());
		String[] names = { "微信", "微信朋友圈", "QQ好友", "QQ空间", "微博" };
		int[] icons = { R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle,
				R.drawable.umeng_socialize_qq_on, R.drawable.umeng_socialize_qzone_on, R.drawable.umeng_socialize_sina_on };
		View item = null;
		for (int i = 0; i < names.length; i++) {
			// i / 3 picks the row and i % 3 the column; for example, i = 4 gives row 1, column 1.
			item = ((ViewGroup) layout.getChildAt(i / 3)).getChildAt(i % 3);
			assertEquals(names[i], text(item, R.id.share_name));
			assertEquals(icons[i], shadowOf(((ImageView) item.findViewById(R.id.share_image)).getDrawable()).getCreatedFromResId());
		}
		// After the loop, item holds the fifth platform, whose share is then checked in the log.
		item.performClick();
		waitForToast("分享成功");
		assertTrue(share.isFinishing());
		// The share is read from the first log entry under the UMSocialService tag. It starts with
		// the platform and title and ends with this video's link.
		String shared = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
		assertTrue(shared.startsWith("share to SINA: 约了张行唱K"));
		assertTrue(shared.endsWith("shareView.html?videoid=" + myVideo));
	}
}
