/*
 * Holds one collection's display data plus the list of SongEntity entries that belong to it, using
 * plain getters and setters with no logic. It is Serializable, so the nested list and its entries
 * are serialized along with it.
 */
package com.kf.cosfundxy.enetity;

import java.io.Serializable;
import java.util.ArrayList;

public class Special implements Serializable {

	/**
	 * Fixed so serialized instances still match across field changes; the nested SongEntity
	 * objects must stay Serializable too, or serializing a Special fails.
	 */
	private static final long serialVersionUID = -7012169632017927042L;
	private String cover;
	private String description;
	private String singing;
	private int singingCount;
	private String starHeadImg;
	private String title;
	private int videoID;
	/**
	 * setVideos stores the caller's list reference and getVideos hands back that same list, so
	 * edits on either side show in both; it stays null until set.
	 */
	private ArrayList<SongEntity> videos;
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getCover() {
		return cover;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setSinging(String singing) {
		this.singing = singing;
	}
	public String getSinging() {
		return singing;
	}
	public void setSingingCount(int singingCount) {
		this.singingCount = singingCount;
	}
	public int getSingingCount() {
		return singingCount;
	}
	public void setStarHeadImg(String starHeadImg) {
		this.starHeadImg = starHeadImg;
	}
	public String getStarHeadImg() {
		return starHeadImg;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setVideoID(int videoID) {
		this.videoID = videoID;
	}
	public int getVideoID() {
		return videoID;
	}
	public void setVideos(ArrayList<SongEntity> videos) {
		this.videos = videos;
	}
	public ArrayList<SongEntity> getVideos() {
		return videos;
	}
	
	
}
