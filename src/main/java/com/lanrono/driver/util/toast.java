/*
 * Shows a message as an Android toast from any Context, with either the long or the short
 * duration.
 */
package com.lanrono.driver.util;

import android.content.Context;
import android.widget.Toast;

public class toast {

	public static void toastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
