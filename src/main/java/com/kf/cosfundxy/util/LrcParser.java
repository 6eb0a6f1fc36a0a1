/*
 * Parses LRC lyric text into a map from start time in milliseconds to line text, plus the lines
 * joined by newlines. parsers feeds each physical line to parserLine. parserLine walks the bracket
 * tags, collects consecutive time tags with the text after them, and hands each finished group to
 * addLine. addLine fills mInfos and mSongCi. Both are fields that are never reset, so a second
 * parsers call on the same instance adds to the first call's result.
 */
package com.kf.cosfundxy.util;

import com.kf.cosfundxy.enetity.LrcInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词解析. 服务器给的歌词通常只有一行, 每个[mm:ss.xx]标签标出一行歌词的开始
 */
public class LrcParser {
	/** 任意[...]标签 */
	private static final Pattern TAG = Pattern.compile("\\[([^\\]]*)\\]");
	/** 时间标签的内容, 如 01:02.50 */
	private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+)(?:\\.(\\d+))?");

	/**
	 * The TreeMap keeps entries sorted by time whatever order the tags come in; a repeated time
	 * keeps the text put last.
	 */
	private TreeMap<Long, String> mInfos = new TreeMap<Long, String>();
	private StringBuilder mSongCi = new StringBuilder();

	/**
	 * Example: "[00:01.00]第一句[00:05.50]第二句" gives {1000=第一句, 5500=第二句} and the text
	 * "第一句\n第二句". Tags that are not times, such as [ti:歌名], are dropped; several time tags
	 * in a row share the line that follows them.
	 */
	public LrcInfo parsers(String lrc) throws IOException {
		BufferedReader reader = new BufferedReader(new StringReader(lrc));
		String line;
		while ((line = reader.readLine()) != null) {
			parserLine(line);
		}
		reader.close();
		LrcInfo lrcInfo = new LrcInfo();
		lrcInfo.setInfos(mInfos);
		lrcInfo.setSongCi(mSongCi.toString());
		return lrcInfo;
	}

	private void parserLine(String line) {
		ArrayList<Long> times = new ArrayList<Long>();
		StringBuilder text = new StringBuilder();
		// last is the index just past the previous tag, so the text between two tags is line[last,
		// tag.start()).
		int last = 0;
		Matcher tag = TAG.matcher(line);
		while (tag.find()) {
			text.append(line.substring(last, tag.start()));
			last = tag.end();
			Matcher time = TIME.matcher(tag.group(1));
			if (!time.matches()) {
				continue;
			}
			// A time tag after some text closes the line that the earlier tags started.
			if (text.toString().trim().length() > 0) {
				addLine(times, text.toString());
				times.clear();
				text.setLength(0);
			}
			times.add(toTime(time));
		}
		// Text after the final tag belongs to the times still collected; a line with no time tag
		// leaves times empty, and addLine drops it.
		text.append(line.substring(last));
		addLine(times, text.toString());
	}

	/** Text before the first time tag has no time and is dropped. */
	private void addLine(ArrayList<Long> times, String text) {
		if (times.isEmpty()) {
			return;
		}
		String info = text.trim();
		for (Long time : times) {
			mInfos.put(time, info);
		}
		// A tag with no text, such as the end mark, keeps its time but adds nothing to the text.
		if (info.length() == 0) {
			return;
		}
		if (mSongCi.length() > 0) {
			mSongCi.append("\n");
		}
		mSongCi.append(info);
	}

	/**
	 * 转为毫秒. The fraction is read as a decimal: ".5" is 500, ".50" is 500, ".505" is 505.
	 */
	private long toTime(Matcher time) {
		long ms = Long.parseLong(time.group(1)) * 60 * 1000 + Long.parseLong(time.group(2)) * 1000;
		String fraction = time.group(3);
		if (fraction != null) {
			// Example: 01:02.50 gives 1 * 60000 + 2 * 1000 + 50 * 1000 / 100 = 62500.
			ms += Long.parseLong(fraction) * 1000 / (long) Math.pow(10, fraction.length());
		}
		return ms;
	}
}
