/*
 * Tests of LrcParser.parsers. Each case compares getInfos(), a map from start time in milliseconds
 * to line text, and getSongCi(), the lines joined with newlines; times builds the expected map
 * from alternating time and text.
 */
package com.kf.cosfundxy.util;

import static org.junit.Assert.assertEquals;

import com.kf.cosfundxy.enetity.LrcInfo;
import com.kf.cosfundxy.enetity.SongEntity;

import org.junit.Test;

import java.util.TreeMap;

public class LrcParserTest {

	private static LrcInfo parse(String lrc) throws Exception {
		return new LrcParser().parsers(lrc);
	}

	private static TreeMap<Long, String> times(Object... pairs) {
		TreeMap<Long, String> map = new TreeMap<Long, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			// longValue turns any Number into a Long key, so an int such as 1000 still equals a
			// parsed 1000L.
			map.put(((Number) pairs[i]).longValue(), (String) pairs[i + 1]);
		}
		return map;
	}

	/** Time tags start lines, in one line or many; the text has no tags. */
	@Test
	public void timeTagsStartLines() throws Exception {
		LrcInfo one = parse("[00:01.00]第一句[00:05.50]第二句");
		assertEquals(times(1000, "第一句", 5500, "第二句"), one.getInfos());
		assertEquals("第一句\n第二句", one.getSongCi());

		LrcInfo lines = parse("[01:02.5]a\n[00:03]b\n[00:00.505]c");
		// [01:02.5] is 62 s + 0.5 s = 62500 ms, and [00:00.505] is 505 ms. getSongCi keeps the
		// text order a, b, c even though the times run 62500, 3000, 505.
		assertEquals(times(62500, "a", 3000, "b", 505, "c"), lines.getInfos());
		assertEquals("a\nb\nc", lines.getSongCi());

		// the server's one-line form as SongEntity gives it
		SongEntity song = new SongEntity();
		// The separator here is the literal text u000a, not a line break, and the parser still
		// splits on it.
		song.setLyricsContent("[00:01.00]星光落在你肩上u000a[00:09.00]我们说好不分开");
		assertEquals(times(1000, "星光落在你肩上", 9000, "我们说好不分开"),
				parse(song.getLyricsContent()).getInfos());
	}

	/** Several tags share the line after them; other tags, text before any time, and empty lines are dropped. */
	@Test
	public void sharedOtherAndEmptyTags() throws Exception {
		LrcInfo shared = parse("[00:10.00][00:40.00]副歌[00:50.00]尾声");
		assertEquals(times(10000, "副歌", 40000, "副歌", 50000, "尾声"), shared.getInfos());
		// A line shared by two times appears only once in getSongCi.
		assertEquals("副歌\n尾声", shared.getSongCi());

		LrcInfo other = parse("[ti:歌名][ar:歌手]\n前奏[00:02.00]歌[by:x]词");
		assertEquals(times(2000, "歌词"), other.getInfos());
		assertEquals("歌词", other.getSongCi());

		LrcInfo empty = parse("\n[00:01.00]a\n\n   \n[00:02.00]\n");
		// A time with no text keeps an empty entry in getInfos but adds nothing to getSongCi.
		assertEquals(times(1000, "a", 2000, ""), empty.getInfos());
		assertEquals("a", empty.getSongCi());

		LrcInfo none = parse("");
		assertEquals(0, none.getInfos().size());
		// Empty input gives an empty map and an empty string rather than null.
		assertEquals("", none.getSongCi());
	}
}
