/*
 * Serializable share payload of title, content and url, so it can travel as an intent extra;
 * SharedActivity joins the three with newlines into the shared text.
 */
package com.kf.cosfundxy.enetity;

import java.io.Serializable;

/**
 * 分享内容
 */
public class Share implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
