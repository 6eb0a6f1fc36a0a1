// Stand-in for Umeng update's UmengUpdateAgent: there is never a newer version, so no update dialog is shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update");
	}

	public static void forceUpdate(Context context) {
		Log.i("UmengUpdateAgent", "no update");
	}

	/**
	 * 不会弹出更新对话框，所以listener不会被调用
	 */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}
