/*
 * Reads the UMENG_CHANNEL meta-data value from the app's own manifest entry, and falls back to an
 * empty string when the lookup fails or the value is absent.
 */
package com.ts.zys.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {

	/** 清单里 UMENG_CHANNEL 的渠道名，没有时为 "" */
	public static String getUmengChanel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				if (channel != null) {
					// Bundle.get returns an Object, so toString also covers a channel the manifest
					// parser stored as a number.
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
