/*
 * Reads the display size and the platform's status bar height once, from the first Context passed,
 * and keeps them in one shared instance.
 */
package com.ixvivel.struct2.classes;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size in pixels and the status bar's height. */
public class SystemParams {

	private static SystemParams instance;

	public int screenWidth;
	public int screenHeight;
	public int statusBarHeight;

	private SystemParams(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		// An id of 0 means the platform has no such dimension, and statusBarHeight then stays 0.
		if (id > 0) {
			statusBarHeight = resources.getDimensionPixelSize(id);
		}
	}

	public static synchronized SystemParams getInstance(Context context) {
		if (instance == null) {
			instance = new SystemParams(context);
		}
		return instance;
	}
}
