/*
 * Sums, formats and deletes files under a folder by walking it recursively.
 */
package com.ts.zys.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	/** 文件大小，文件夹为其中所有文件之和（字节） */
	public static long getFileSize(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which then counts as its
		// length, 0 when missing.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}

	/** "0b" for nothing, then KB below one MB, then MB */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size <= 0) {
			return "0b";
		} else if (size < 1024 * 1024) {
			// 1536 bytes give "1.50KB"; 1048576 give "1.00MB".
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024.0)) + "MB";
	}

	/** 清空文件夹：删除其中所有文件和子文件夹，文件夹本身保留 */
	public static void delFiles(String path) {
		File[] children = new File(path).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Subfolders are emptied first because delete fails on a folder that still has
				// entries.
				delFiles(child.getPath());
			}
			child.delete();
		}
	}
}
