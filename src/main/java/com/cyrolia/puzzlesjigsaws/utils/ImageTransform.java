package com.cyrolia.puzzlesjigsaws.utils;

import android.graphics.Bitmap;

public class ImageTransform {

	/**
	 * Returns the bitmap scaled to the given size, height first; the caller recycles the original.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float newHeight, float newWidth) {
		return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
	}
}
