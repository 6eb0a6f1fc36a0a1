/*
 * Drives DownActivity with Hot records and checks the files left in DownUtil's download folder,
 * the activity started and whether the screen finishes. Each test deletes or prewrites its files
 * first, so the results do not depend on earlier runs or on test order.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.util.DownUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DownActivityTest extends XyTestCase {

	/** Size of each part the video host stand-in serves. */
	private static final int SIZE = 64 * 1024;

	/** A seed video as the list hands it on: its parts' names on the video host. */
	private static Hot hot(int id, String partA, String partB, String partAll) {
		// Gson fills the Hot from a JSON object with keys iD, partA, partB and partALL. The tests
		// pass empty names for the parts a video lacks.
		return new Gson().fromJson("{\"iD\":" + id + ",\"partA\":\"" + partA + "\",\"partB\":\""
				+ partB + "\",\"partALL\":\"" + partAll + "\"}", Hot.class);
	}

	private static File file(String name) {
		// Goes through DownUtil, so the tests look in the same folder the activity writes to.
		return DownUtil.getInstance(RuntimeEnvironment.getApplication()).getFile(name);
	}

	/** Leaves count bytes of zeros in the download folder, as an earlier download would. */
	private static void leave(String name, int count) throws IOException {
		FileOutputStream out = new FileOutputStream(file(name));
		// A new byte array is all zeros, so the first count bytes of the file have known content.
		out.write(new byte[count]);
		out.close();
	}

	private static DownActivity down(Hot hot) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownActivity.class);
		intent.putExtra("extra_data", hot);
		return Robolectric.buildActivity(DownActivity.class, intent).setup().get();
	}

	/** Both parts are downloaded before the video's screen opens, once, and the bar reaches 100. */
	@Test
	public void downloadsBothPartsThenOpensVideo() {
		// Deleting first makes both downloads start from nothing.
		file("v4_a.mp4").delete();
		file("v4_b.mp4").delete();
		DownActivity activity = down(hot(4, "v4_a.mp4", "v4_b.mp4", ""));
		Intent next = waitForStarted(activity);
		assertEquals(SingInfoActivity.class.getName(), next.getComponent().getClassName());
		// The same Hot is passed on under extra_data, checked here by its id.
		assertEquals(4, ((Hot) next.getSerializableExtra("extra_data")).getID());
		assertEquals(SIZE, file("v4_a.mp4").length());
		assertEquals(SIZE, file("v4_b.mp4").length());
		assertTrue(activity.isFinishing());
		assertEquals("100%", ((TextView) activity.findViewById(R.id.longding_text)).getText().toString());
		// Reads NumberProgressBar's private mProgress by reflection, so renaming that field breaks
		// this line.
		assertEquals(100, (int) ReflectionHelpers.getField(activity.findViewById(R.id.dialog_loading_numberbar), "mProgress"));
		// After one more waitFor pass there is still no second started activity, so the video
		// screen opened once.
		waitFor(() -> true);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A one-file video downloads its PartALL alone. */
	@Test
	public void downloadsSingleFile() {
		file("v2_all.mp4").delete();
		DownActivity activity = down(hot(2, "", "", "v2_all.mp4"));
		assertEquals(SingInfoActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
		assertEquals(SIZE, file("v2_all.mp4").length());
	}

	/**
	 * Complete files take the "completely" path and open the video too; a half-finished part resumes
	 * after the bytes already there.
	 */
	@Test
	public void completeFilesOpenAndHalfFilesResume() throws IOException {
		leave("v2_all.mp4", SIZE);
		DownActivity activity = down(hot(2, "", "", "v2_all.mp4"));
		assertEquals(SingInfoActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());

		leave("v1_a.mp4", SIZE);
		// v1_a is complete and v1_b holds only 1000 bytes, so only v1_b needs the rest.
		leave("v1_b.mp4", 1000);
		activity = down(hot(1, "v1_a.mp4", "v1_b.mp4", ""));
		assertEquals(SingInfoActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
		assertEquals(SIZE, file("v1_b.mp4").length());
		byte[] head = new byte[1000];
		try (FileInputStream in = new FileInputStream(file("v1_b.mp4"))) {
			in.read(head);
		}
		// The first 1000 bytes still equal the zeros that leave wrote.
		assertTrue(Arrays.equals(new byte[1000], head));
	}

	/** A file the video host does not have toasts the failure and closes the screen. */
	@Test
	public void failureToastsAndCloses() {
		// nothing.mp4 is a name these tests never create.
		DownActivity activity = down(hot(2, "", "", "nothing.mp4"));
		waitForToast("下载失败");
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
