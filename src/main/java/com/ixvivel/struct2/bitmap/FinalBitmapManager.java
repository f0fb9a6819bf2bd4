/*
 * Hands out one FinalBitmap per name from a single process-wide manager, creating each on first
 * request with a disk cache folder of that name and decoding bounded to the screen size.
 */
package com.ixvivel.struct2.bitmap;

import android.content.Context;

import com.ixvivel.struct2.bitmap.core.BitmapCommonUtils;

import java.util.HashMap;
import java.util.Map;

/** One shared FinalBitmap per name, each with its own disk cache folder of that name. */
public class FinalBitmapManager {

	private static FinalBitmapManager manager;

	private final Context context;
	private final Map<String, FinalBitmap> bitmaps = new HashMap<String, FinalBitmap>();

	private FinalBitmapManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the application context, not the caller's; when a different application context
	 * arrives, a new manager with an empty map replaces the old one.
	 */
	public static synchronized FinalBitmapManager getFinalBitmapManager(Context context) {
		Context appContext = context.getApplicationContext();
		if (manager == null || manager.context != appContext) {
			manager = new FinalBitmapManager(appContext);
		}
		return manager;
	}

	/**
	 * Synchronized, so two threads asking for the same new name get one instance; init() runs
	 * after the path is set because it creates that folder.
	 */
	public synchronized FinalBitmap getFinalBitmap(String name) {
		FinalBitmap finalBitmap = bitmaps.get(name);
		if (finalBitmap == null) {
			finalBitmap = new FinalBitmap(context);
			finalBitmap.configDiskCachePath(BitmapCommonUtils.getDiskCacheDir(context, name).getAbsolutePath());
			finalBitmap.configCalculateBitmapSizeWhenDecode(true);
			finalBitmap.init();
			bitmaps.put(name, finalBitmap);
		}
		return finalBitmap;
	}
}
