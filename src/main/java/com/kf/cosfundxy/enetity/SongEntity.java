/*
 * Holds one lyric-and-media entry and reformats its lyrics text when it is read back.
 */
package com.kf.cosfundxy.enetity;

import java.io.Serializable;

public class SongEntity implements Serializable {

	private static final long serialVersionUID = 8594493191749147875L;

	private int iD;
	private String lyricsContent;
	private int partNo;
	private String uRL;


	public void setID(int iD) {
		this.iD = iD;
	}

	public int getID() {
		return iD;
	}

	public void setLyricsContent(String lyricsContent) {
		this.lyricsContent = lyricsContent;
	}

	/**
	 * Replaces each literal text u000d with a space, removes each u000a, and puts a space after
	 * every closing bracket, so "[00:01]ab" becomes "[00:01] ab"; a null lyricsContent throws
	 * NullPointerException here.
	 */
	public String getLyricsContent() {
		return lyricsContent.replace("u000d", " ").replace("u000a", "").replace("]", "] ");
	}

	public void setPartNo(int partNo) {
		this.partNo = partNo;
	}

	public int getPartNo() {
		return partNo;
	}

	public void setURL(String uRL) {
		this.uRL = uRL;
	}

	public String getURL() {
		return uRL;
	}
}
