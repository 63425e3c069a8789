/*
 * A static helper that turns a bitmap into bytes.
 */
package org.cocos2dx.cpp.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	/**
	 * The bitmap as JPEG bytes, its quality lowered step by step until they fit in maxSize.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int maxSize) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		do {
			// Drops the previous attempt, so the output holds only one JPEG.
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
			quality -= 10;
		} while (output.size() > maxSize && quality > 0);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
