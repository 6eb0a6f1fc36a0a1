/*
 * User profile record whose id defaults to "0", the value the login check treats as nobody logged
 * in. Names, description, gender, age, email and the fans, focus and currentUserFocus counts are
 * exposed read-only; only the head image and seveTime have setters.
 */
package com.kf.cosfundxy.enetity;

/**
 * 用户
 */
public class UserEntity {

	/**
	 * "0" means nobody is logged in; a user read from "{}" keeps it.
	 */
	private String userId = "0";
	private String userName;
	private String nickname;
	private String describe;
	private int gender;
	private int age;
	private String email;
	private String headImg;
	private int fansNum;
	private int focusNum;
	private int currentUserFocus;
	/**
	 * Has a setter but no getter in this class.
	 */
	private long seveTime;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDescribe() {
		return describe;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}

	public String getEmail() {
		return email;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getFansNum() {
		return fansNum;
	}

	public int getFocusNum() {
		return focusNum;
	}

	public int getCurrentUserFocus() {
		return currentUserFocus;
	}

	public void setSeveTime(long seveTime) {
		this.seveTime = seveTime;
	}

}
