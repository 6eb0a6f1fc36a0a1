/*
 * Opens SelectSongActivity with a song name and a video ID given as String extras, with external
 * storage reported as mounted. After the two part views fill, it checks two things: the shown text
 * has no time tags, and the files saved under the external storage directory still have them.
 * Tapping a part must hand its parsed LrcInfo to TranscribeActivity. The same intent is then
 * reused with an ID that has no parts, and a tap must start nothing.
 */
package com.kf.cosfundxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.kf.cosfundxy.enetity.LrcInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SelectSongActivityTest extends XyTestCase {

	/** The song's two parts show without time tags, each is saved to its own file, and a tap opens that
	 * part's lyrics; an album without parts leads nowhere. */
	@Test
	public void showsPartsAndOpensLyrics() throws Exception {
		// The part files are read back from external storage below, so the storage state is set to
		// mounted before the activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSongActivity.class);
		intent.putExtra("songName", "星光下的约定");
		intent.putExtra("songVideoID", "1");
		SelectSongActivity select = Robolectric.buildActivity(SelectSongActivity.class, intent).setup().get();
		final TextView part1 = (TextView) select.findViewById(R.id.song_part1);
		final TextView part2 = (TextView) select.findViewById(R.id.song_part2);
		// The lyrics arrive asynchronously, so the checks wait until part2 has text.
		waitFor(() -> part2.getText().length() > 0);
		assertEquals("星光下的约定", select.mTitleView.mTitleText.getText().toString());
		assertEquals(" 星光落在你肩上 我们说好不分开 一起唱到天亮", part1.getText().toString());
		assertEquals(" 晚风吹过小路旁 约定写在星空里 一起唱到天亮", part2.getText().toString());
		File dir = Environment.getExternalStorageDirectory();
		// Each file is named with its part prefix followed by the song name. Its content keeps the
		// [mm:ss.xx] stamps that the views drop.
		assertEquals("[00:01.00] 星光落在你肩上[00:09.00] 我们说好不分开[00:17.00] 一起唱到天亮",
				new String(Files.readAllBytes(new File(dir, "part1星光下的约定").toPath()), StandardCharsets.UTF_8));
		assertEquals("[00:05.00] 晚风吹过小路旁[00:13.00] 约定写在星空里[00:21.00] 一起唱到天亮",
				new String(Files.readAllBytes(new File(dir, "part2星光下的约定").toPath()), StandardCharsets.UTF_8));

		part2.performClick();
		Intent lyrics = waitForStarted(select);
		assertEquals(TranscribeActivity.class.getName(), lyrics.getComponent().getClassName());
		LrcInfo lrc = (LrcInfo) lyrics.getSerializableExtra("extra_data");
		// The map is keyed by milliseconds, so the [00:05.00] stamp of part two's first line
		// becomes 5000L; three stamps give three entries.
		assertEquals("晚风吹过小路旁", lrc.getInfos().get(5000L));
		assertEquals(3, lrc.getInfos().size());

		// Only the ID changes: the same intent object is reused for an album that has no parts.
		intent.putExtra("songVideoID", "999");
		SelectSongActivity none = Robolectric.buildActivity(SelectSongActivity.class, intent).setup().get();
		none.findViewById(R.id.song_part1).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
