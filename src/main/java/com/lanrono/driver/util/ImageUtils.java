/*
 * Scales a bitmap to an exact width and height with filtering, ignoring aspect ratio.
 */
package com.lanrono.driver.util;

import android.graphics.Bitmap;

public class ImageUtils {

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
