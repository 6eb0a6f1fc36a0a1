/*
 * Read-only comment record holding the commenter's id, nickname, head image, comment text and
 * creation time; it has no setters.
 */
package com.kf.cosfundxy.enetity;

/**
 * 评论
 */
public class Ping {

	private int userID;
	private String nickname;
	private String headImg;
	private String comments;
	private String createTime;

	public int getUserID() {
		return userID;
	}

	public String getNickName() {
		return nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getComments() {
		return comments;
	}

	public String getCreateTime() {
		return createTime;
	}

}
