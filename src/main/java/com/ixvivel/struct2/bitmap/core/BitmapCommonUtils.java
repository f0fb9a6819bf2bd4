package com.ixvivel.struct2.bitmap.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class BitmapCommonUtils {

	/** The cache folder of that name: on external storage when it is mounted, else internal. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalCacheDir() : context.getCacheDir();
		return new File(root, uniqueName);
	}

	/**
	 * Decodes the image so that neither side exceeds the maximum (0: no limit), halving it as often
	 * as that takes. Null when the data is no image.
	 */
	public static Bitmap decodeSampledBitmap(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while ((maxWidth > 0 && (options.outWidth + sample - 1) / sample > maxWidth)
				|| (maxHeight > 0 && (options.outHeight + sample - 1) / sample > maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
