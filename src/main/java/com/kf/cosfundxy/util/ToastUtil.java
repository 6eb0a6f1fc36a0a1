/*
 * Shows a short toast whose view is inflated from toast_layout, with the text on its toast_name
 * TextView.
 */
package com.kf.cosfundxy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kf.cosfundxy.R;

/**
 * 自定义样式的提示
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		// Inflating with a null parent leaves the layout root's size attributes unused.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_name);
		textView.setText(text);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
