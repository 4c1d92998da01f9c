/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.lanrono.driver.app;

import android.content.Context;

public class UIHelper {
	public static int dip2px(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
