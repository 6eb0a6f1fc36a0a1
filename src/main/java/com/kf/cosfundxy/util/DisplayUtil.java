/*
 * Converts dp to pixels with the display density, adding 0.5 before the int cast so positive
 * values round to nearest; 1.5dp at density 1.5 gives 2.25 + 0.5, cast to 2px.
 */
package com.kf.cosfundxy.util;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp转px, 四舍五入. Example: 80dp at density 3.0 gives 240px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
