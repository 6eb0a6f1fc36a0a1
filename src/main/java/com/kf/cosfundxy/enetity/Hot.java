/*
 * Holds one listed video item's data as plain fields with getters and setters and no logic, so
 * every value is stored and returned exactly as given, with nothing validated, parsed or derived
 * here. It is Serializable, so a whole instance can be passed through Java serialization.
 */
package com.kf.cosfundxy.enetity;

import java.io.Serializable;

public class Hot implements Serializable {

	/**
	 * Fixed so serialized instances still match after fields change; changing this number makes
	 * data serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -6448040512658724647L;
	
	/**
	 * Int flags are kept as given; no accepted values are checked here and unset fields default to
	 * 0.
	 */
	private int isCollect;
	private int currentUserFocus;
	/**
	 * Times are kept as raw strings and never parsed, so any format the source sends passes
	 * through unchanged.
	 */
	private String collectionTime;
	private String nickname;
	private String cover;

	private int commentCount;
	private String headImg;
	private int iD;
	private String partA;
	private String partALL;
	private String partB;
	private int partNo;

	private String releaseTime;
	private String title;
	private int userID;
	private int videosID;
	private int viewedCount;

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public String getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}



	public int getCurrentUserFocus() {
		return currentUserFocus;
	}

	public void setCurrentUserFocus(int currentUserFocus) {
		this.currentUserFocus = currentUserFocus;
	}

	/**
	 * The accessor pair is named NickName while the field is nickname, so code that matches
	 * accessors to field names by exact case will not pair them.
	 */
	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setID(int iD) {
		this.iD = iD;
	}

	public int getID() {
		return iD;
	}

	public void setPartA(String partA) {
		this.partA = partA;
	}

	public String getPartA() {
		return partA;
	}

	public void setPartALL(String partALL) {
		this.partALL = partALL;
	}

	public String getPartALL() {
		return partALL;
	}

	public void setPartB(String partB) {
		this.partB = partB;
	}

	public String getPartB() {
		return partB;
	}

	public void setPartNo(int partNo) {
		this.partNo = partNo;
	}

	public int getPartNo() {
		return partNo;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getUserID() {
		return userID;
	}

	public void setVideosID(int videosID) {
		this.videosID = videosID;
	}

	public int getVideosID() {
		return videosID;
	}

	public void setViewedCount(int viewedCount) {
		this.viewedCount = viewedCount;
	}

	public int getViewedCount() {
		return viewedCount;
	}

}
