/*
 * Reads an installed package's version code and version name from PackageManager, returning -1 or
 * an empty string when the package is not found. Also orders two dotted version names segment by
 * segment.
 */
package com.ts.zys.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

	/**
	 * 获取当前版本号
	 * 
	 * @param packageName
	 *            应用包名
	 * @param context
	 *            当前活动上下文
	 * @return 版本号，找不到包时返回-1
	 */
	public static int getCurrentVersionCode(String packageName, Context context) {
		int versioncode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			versioncode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versioncode; // 当前应用的版本号
	}

	/**
	 * 获取当前版本名<br>
	 * 
	 * @param packageName
	 *            应用包名
	 * @param activeContext
	 *            当前活动上下文
	 * @return 版本名，找不到包时返回""
	 */
	public static String getCurrentVersionName(String packageName,
			Context activeContext) {
		String versionName = "";

		try {
			PackageInfo packageInfo = activeContext.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName; // 当前应用的版本名
	}

	/**
	 * 按点分开的各段比较两个版本名，数字段按数值比，如"1.10"比"1.9"新
	 * 
	 * @return 小于0表示versionA较旧，0表示相同，大于0表示较新
	 */
	public static int compareVersionName(String versionA, String versionB) {
		String[] partsA = versionA.split("\\.");
		String[] partsB = versionB.split("\\.");
		// Only the shared prefix is compared; when it matches, the name with more segments counts
		// as newer, so "1.2" against "1.2.0" gives -1.
		for (int i = 0; i < partsA.length && i < partsB.length; i++) {
			// Numeric segments compare by value and all others by String.compareTo. Text
			// comparison also applies when just one side is numeric: "1.9" against "1.a" compares
			// "9" with "a" as text.
			int result = partsA[i].matches("\\d+") && partsB[i].matches("\\d+")
					? Long.valueOf(partsA[i]).compareTo(Long.valueOf(partsB[i])) : partsA[i].compareTo(partsB[i]);
			if (result != 0) {
				return result;
			}
		}
		return partsA.length - partsB.length;
	}
}
