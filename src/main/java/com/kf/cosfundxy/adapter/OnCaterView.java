package com.kf.cosfundxy.adapter;

import android.view.View;

/**
* @Description:  封装ListView的interface
*
* @param <T>
 */
public interface OnCaterView<T> {
	/**
	* @Title: viewCater 
	* @param position
	* @param model
	* @param convertView
	 */
	public void viewCater(int position, T model, View convertView);
}
