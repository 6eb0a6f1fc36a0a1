/*
 * Serializable lyrics holder: a TreeMap from time in milliseconds to lyric line, which keeps lines
 * sorted by time so iteration follows play order, plus a songCi string.
 */
package com.kf.cosfundxy.enetity;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 歌词: 时间(毫秒) -> 歌词行
 */
public class LrcInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private TreeMap<Long, String> infos;
	private String songCi;

	public void setInfos(TreeMap<Long, String> infos) {
		this.infos = infos;
	}

	public TreeMap<Long, String> getInfos() {
		return infos;
	}

	public void setSongCi(String songCi) {
		this.songCi = songCi;
	}

	public String getSongCi() {
		return songCi;
	}

}
