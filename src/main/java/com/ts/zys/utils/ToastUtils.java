/*
 * Shows a short or long toast from either a text or a string resource id; each call builds a new
 * Toast and shows it at once.
 */
package com.ts.zys.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(Context context, int resId) {
		// resId is resolved against the given context's resources.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
