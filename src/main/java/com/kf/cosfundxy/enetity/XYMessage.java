/*
 * Read-only activity record holding a description and its creation time.
 */
package com.kf.cosfundxy.enetity;

/**
 * 动态
 */
public class XYMessage {

	private String description;
	private String createTime;

	public String getDescription() {
		return description;
	}

	public String getCreateTime() {
		return createTime;
	}

}
