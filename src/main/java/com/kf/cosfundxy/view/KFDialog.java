/*
 * Loading dialog with no title and a transparent window, showing the kf_dialog layout. Its
 * RotateLoading spins only while the dialog is showing.
 */
package com.kf.cosfundxy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.kf.cosfundxy.R;

/**
 * 加载对话框: 转圈和一行提示文字
 */
public class KFDialog extends Dialog {
	private TextView mContentTv;
	private RotateLoading mRotateLoading;

	public KFDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, since Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kf_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContentTv = (TextView) findViewById(R.id.content_text);
		mRotateLoading = (RotateLoading) findViewById(R.id.rotateLoading1);
	}

	public void setContentTv(String text) {
		mContentTv.setText(text);
	}

	@Override
	public void show() {
		super.show();
		mRotateLoading.start();
	}

	@Override
	public void dismiss() {
		// Stopping first ends the spinner's self-invalidating draw loop.
		mRotateLoading.stop();
		super.dismiss();
	}
}
