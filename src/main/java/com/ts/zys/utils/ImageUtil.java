/*
 * Loads bitmaps from a path or stream within a maximum size, or scales one to an exact size.
 */
package com.ts.zys.utils;

import android.graphics.Bitmap;

import com.ixvivel.struct2.bitmap.core.BitmapCommonUtils;
import com.ixvivel.struct2.utils.StreamUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/** 读取图片，宽高都不超过给定的最大值；读不出时为 null */
	public static Bitmap getSizedBitmap(int maxWidth, int maxHeight, String path) {
		try {
			// A missing file throws FileNotFoundException, an IOException, so it too yields null.
			return getSizedBitmap(maxWidth, maxHeight, new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getSizedBitmap(int maxWidth, int maxHeight, InputStream in) {
		try {
			// readAll closes the stream; a maximum of 0 leaves that side unlimited.
			return BitmapCommonUtils.decodeSampledBitmap(StreamUtils.readAll(in), maxWidth, maxHeight);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 缩放到正好给定的宽高 */
	public static Bitmap getExectSizeBitmap(Bitmap bitmap, int width, int height) {
		// The aspect ratio is not kept: 400 × 300 scaled to 100 × 100 is squeezed; filtering
		// smooths the result.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
