/*
 * Stores a row view and its position and attaches itself to that view's tag, so an adapter can get
 * the holder back from a reused row with getTag.
 */
package com.kf.cosfundxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的holder：记住行View和它当前的位置，并挂在行View的tag上
 */
public class ViewHolderM {
	private View mConvertView;
	private int mPosition;

	public ViewHolderM(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		mConvertView = convertView;
		mPosition = position;
		mConvertView.setTag(this);
	}
}
