/*
 * Holds an image and a url given at construction; it has no accessors.
 */
package com.kf.cosfundxy.enetity;

/**
 * 歌曲封面
 */
public class Song {

	private String image;
	private String url;

	public Song(String image, String url) {
		this.image = image;
		this.url = url;
	}

}
