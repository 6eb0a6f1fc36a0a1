/*
 * Receives TitleView's left and right button clicks, one method each.
 */
package com.kf.cosfundxy.view;

/**
 * 标题栏左右按钮的点击事件
 */
public interface OnTitleOncilkEvent {
	public void onLeft();

	public void onRight();
}
