/*
 * Robolectric tests of the publish screen reached from the recorder's preview, which is built with
 * the parts pa and pb and a song fetched from the server. Each test mounts external storage and
 * copies a bundled PNG there as the cover before running. openIssue and pickCover chain the
 * preview into IssueActivity and feed a picked image back through the activity result, while drawn
 * reads the text the progress bar draws onto a canvas. The tests cover playing both parts
 * together, a full upload and publish that ends on the Me tab, and the cover and title checks plus
 * retry after failures.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.imageload.SelectImageActivity;
import com.google.gson.Gson;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.fragment.BaseFragment;
import com.kf.cosfundxy.fragment.VideoFragment;
import com.kf.cosfundxy.view.NumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.yixia.camera.demo.ui.record.MediaPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class IssueActivityTest extends XyTestCase {

	/**
	 * External storage root, where the cover and part-B files are written for each test.
	 */
	private File dir;
	/**
	 * The picked cover image, copied from a drawable so the upload has a real PNG to send.
	 */
	private File cover;

	@Before
	public void files() throws Exception {
		// Environment reports external storage as unmounted unless the shadow is told otherwise;
		// the app's file paths need it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = Environment.getExternalStorageDirectory();
		cover = new File(dir, "cover.png");
		Files.copy(new File("src/main/res/drawable/hot_loding.png").toPath(), cover.toPath());
	}

	private static Special song(int id) {
		// Asks the server with code 1302 for the video with this id and parses the first JSON
		// element of the reply into a Special.
		return new Gson().fromJson(post("1302", "videoid", id + "").get(0), Special.class);
	}

	/** The recorder's preview hands pa, pb and the song on to the publish screen. */
	private IssueActivity openIssue(String pb) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class);
		intent.putExtra("pa", "a.mp4");
		intent.putExtra("pb", pb);
		intent.putExtra("extra_data", song(1));
		// The preview activity forwards the extras; its started intent is then launched as the
		// IssueActivity under test.
		Activity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
		return launch(waitForStarted(preview));
	}

	/** The picker returns the cover, which is uploaded. */
	private static void pickCover(IssueActivity issue, String path) {
		issue.findViewById(R.id.select_fm).performClick();
		Intent picker = shadowOf(issue).getNextStartedActivityForResult().intent;
		assertEquals(SelectImageActivity.class.getName(), picker.getComponent().getClassName());
		// The picker must be limited to one image, since only one cover is used.
		assertEquals(1, picker.getIntExtra("maxCount", 0));
		ArrayList<String> images = new ArrayList<String>();
		images.add(path);
		// Answers the picker's request code with an images list holding one path, as
		// SelectImageActivity would.
		shadowOf(issue).receiveResult(picker, BaseFragment.SELECT_IMG, new Intent().putStringArrayListExtra("images", images));
		// The cover upload shows a dialog; its closing marks the end of the upload.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The percentage the bar draws. */
	private static String drawn(NumberProgressBar bar) {
		// A 400 by 40 bitmap gives the bar room to draw; only the recorded text events matter.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		// The first text the bar draws is its percentage label, such as 100%.
		return shadow.getDrawnTextEvent(0).text.toString();
	}

	/** Both parts play on a tap on the video. */
	@Test
	public void playsBothParts() throws Exception {
		String pb = new File(dir, "b.mp4").getPath();
		// The app plays part A from this fixed directory; MediaInfo(60000, 0) gives each source a
		// 60 s duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/storage/emulated/0/DCIM/.XYVideo2/a.mp4"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pb), new ShadowMediaPlayer.MediaInfo(60000, 0));
		IssueActivity issue = openIssue(pb);
		VideoFragment[] players = new VideoFragment[] {
				(VideoFragment) issue.getSupportFragmentManager().findFragmentById(R.id.fragment1),
				(VideoFragment) issue.getSupportFragmentManager().findFragmentById(R.id.fragment12) };
		for (VideoFragment player : players) {
			SurfaceView surface = (SurfaceView) player.getView().findViewById(R.id.mSurfaceView);
			// Robolectric never creates real surfaces, so each player's surface callbacks are
			// fired by hand to start preparation.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
		}
		// the players get ready one task at a time: once ready they refresh their progress non-stop
		step(() -> shadowOf(players[0].mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARED
				&& shadowOf(players[1].mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARED);
		assertFalse(players[0].mediaPlayer.isPlaying());
		// One tap on the video parent must start both players together and hide the play button.
		issue.findViewById(R.id.video_parent).performClick();
		assertTrue(players[0].mediaPlayer.isPlaying());
		assertTrue(players[1].mediaPlayer.isPlaying());
		assertEquals(View.GONE, issue.findViewById(R.id.play_btn).getVisibility());

		// a second tap pauses both, and their progress refresh stops
		issue.findViewById(R.id.video_parent).performClick();
		assertFalse(players[0].mediaPlayer.isPlaying());
		assertFalse(players[1].mediaPlayer.isPlaying());
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs at most 1000 main-looper tasks; if progress updates still reposted themselves after
		// the pause, the looper would never go idle.
		for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		assertTrue(looper.isIdle());
	}

	/** The picked cover is uploaded and shown; part B is uploaded with the bar moving, published, and the Me tab lists it. */
	@Test
	public void publishesToMeTab() throws Exception {
		String userId = register("13900009001", null);
		loginAs(userId, "13900009001");
		File pb = new File(dir, "b.mp4");
		// A 300 KiB file makes the upload long enough to report many distinct progress values.
		Files.write(pb.toPath(), new byte[300 * 1024]);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing MainActivity now lets its later resume react to the publish and switch to the Me
		// tab.
		main.pause();
		IssueActivity issue = openIssue(pb.getPath());

		pickCover(issue, cover.getPath());
		final ImageView shown = (ImageView) issue.findViewById(R.id.fengmian_image);
		// A null loading URI means the image loader has finished showing the uploaded cover.
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(shown) == null);
		((EditText) issue.findViewById(R.id.title_edit)).setText("晚风_合唱");
		NumberProgressBar bar = (NumberProgressBar) issue.findViewById(R.id.dialog_loading_numberbar);
		issue.findViewById(R.id.sum_btn).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// one task at a time, to see the bar move
		Set<String> percents = new LinkedHashSet<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// Runs tasks one by one until the success toast, sleeping 5 ms when the looper is idle so
		// background upload work can post more, and fails after 10 s.
		while (!"上传成功".equals(latestToast())) {
			assertTrue(System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
				if (bar.getVisibility() == View.VISIBLE) {
					// Samples the drawn percentage after each task while the bar is visible; the
					// set keeps each value once, in first-seen order.
					percents.add(drawn(bar));
				}
			}
		}
		// More than 10 distinct percentages and a final 100% show the bar moved during the upload
		// rather than jumping to the end.
		assertTrue(percents.toString(), percents.size() > 10 && percents.contains("100%"));
		assertTrue(issue.isFinishing());
		// Both the publish screen and the recorder's preview close after success.
		assertTrue(MediaPreviewActivity.activity.isFinishing());

		main.resume();
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.main_viewpage);
		// Page 2 is the Me tab; the resume switched to it after the publish.
		assertEquals(2, pager.getCurrentItem());
		final ListView works = (ListView) main.get().findViewById(R.id.me_lv);
		waitFor(() -> works.getAdapter().getCount() == 1);
		Hot hot = (Hot) works.getAdapter().getItem(0);
		// The title was typed with an underscore; the listed work is expected with a space in its
		// place.
		assertEquals("晚风 合唱", hot.getTitle());
		assertEquals(userId, String.valueOf(hot.getUserID()));
		assertEquals("a.mp4", hot.getPartA());
		assertTrue(hot.getPartB().endsWith(".mp4"));
		// the cover shown is the uploaded one
		assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(hot.getCover(), ImageLoader.getInstance()
				.getMemoryCache()).contains(((BitmapDrawable) shown.getDrawable()).getBitmap()));
	}

	/** Submitting asks for a cover, then a title; a failed upload or publish toasts and lets the user try again. */
	@Test
	public void checksAndRetriesAfterFailure() throws Exception {
		// A user id unknown to the server, so the publish step fails even after a successful
		// upload.
		loginAs("99009", "nobody");
		File pb = new File(dir, "missing.mp4");
		IssueActivity issue = openIssue(pb.getPath());
		View submit = issue.findViewById(R.id.sum_btn);
		View bar = issue.findViewById(R.id.dialog_loading_numberbar);
		submit.performClick();
		// The cover is checked before the title, so an empty form first asks for a cover.
		assertEquals("封面没有设置", latestToast());
		pickCover(issue, cover.getPath());
		submit.performClick();
		assertEquals("标题没有输入", latestToast());

		((EditText) issue.findViewById(R.id.title_edit)).setText("晚风");
		// the file is not there: the upload fails
		submit.performClick();
		// The button is disabled while the upload runs so a second tap cannot start another.
		assertFalse(submit.isEnabled());
		waitForToast("上传失败");
		assertTrue(submit.isEnabled());
		// After a failure the progress bar is hidden and the button re-enabled, so the user can
		// retry.
		assertEquals(View.GONE, bar.getVisibility());

		// now the upload works, but the server does not know the user
		Files.write(pb.toPath(), new byte[1024]);
		// Clears earlier toasts so the wait below only matches the toast from this second attempt.
		ShadowToast.reset();
		submit.performClick();
		waitForToast("上传失败");
		assertTrue(submit.isEnabled());
		assertEquals(View.GONE, bar.getVisibility());
		// A failed publish keeps the screen open with the form intact.
		assertFalse(issue.isFinishing());
	}
}
