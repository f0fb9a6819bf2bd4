/*
 * Wraps external-storage chores behind static calls: a mount check, free space in KB, creating a
 * target File, writing a JPEG bitmap or a stream, copying, deleting and size-based cache trimming.
 * The write and copy methods first compare getFreeSpaceOnSDCard() against
 * FREE_SD_SPACE_NEEDED_TO_CACHE. The writers get their target through createCacheFile, which also
 * makes the directory. The two public int thresholds are mutable statics, so any caller that
 * changes them alters every later check. Logging goes through WaderDebug.
 */
package com.ts.zys.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;


import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * sdcard 相关操作：判断是否可用，获取剩余空间，保存bmp和文件到sdcard上，复制文件，删除文件，清理缓存
 */
public class SDCardHelper {
	private static final String TAG = "FileHelper";
	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * 获取SDCARD剩余存储空间
	 * @return 剩余空间(KB)，sdcard不可用时返回-1
	 */
	public static float getFreeSpaceOnSDCard() {
		// -1 stays only when the card is not mounted. Since -1 is below any positive threshold,
		// the writers that test only the threshold also stop in that case.
		float freeSpaceOnSDCard = -1;
		if (isSDCardAvailable()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sdcardInfo = new StatFs(sdcardDir.getPath());
			long blockSize = sdcardInfo.getBlockSize();  // 每块占用空间(B)
			long availaBlock = sdcardInfo.getAvailableBlocks(); // 可使用的块数
			// The two longs are multiplied before dividing, then truncated to whole KB: 1000
			// blocks of 4096 bytes give 4,096,000 / 1024 = 4000.
			freeSpaceOnSDCard = (availaBlock * blockSize) / 1024l;
		}
		return freeSpaceOnSDCard;
	}
	
	/**
	 * 创建缓存文件
	 */
	public static File createCacheFile(String path, String fileName) {
		// Returns null when the card is not mounted. Otherwise it creates the directory tree if
		// absent, without checking the mkdirs result, and returns a File handle without creating
		// the file itself.
		File resultFile = null;
		if (isSDCardAvailable()) {
			File dir = new File(path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			try {
				resultFile = new File(path, fileName);
				return resultFile;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return resultFile;
	}
	
	/**
	 * 存入指定目录的sdcard卡中, 并返回 相应的错误码
	 * 0: 成功
	 * -1: sdcard不存在
	 * -2: sdcard剩余空间不够,不建议缓存
	 * -3: 没有找到文件
	 * -4: IOException
	 */
	public static int saveBmpToSDCard(Bitmap bmp, int quality, String path,
			String fileName) {
		int result = -1;
		float sdCardFreeSpace = getFreeSpaceOnSDCard();
		// The unmounted case must be caught before the threshold test, because -1 would also count
		// as low space and yield -2.
		if (sdCardFreeSpace == -1) {
			result = -1;
		} else if (sdCardFreeSpace < FREE_SD_SPACE_NEEDED_TO_CACHE) {
			WaderDebug.i(TAG, "saveBmpToSDCard: Low free space on sdcard, do not cache");
			result = -2;
		} else {
			FileOutputStream fos = null;
			try {
				// This is reached only with a mounted card, so createCacheFile returns a non-null
				// File here; opening it creates or truncates the file.
				fos = new FileOutputStream(createCacheFile(path, fileName));
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				fos.flush();
				fos.close();
				result = 0;
			} catch (FileNotFoundException e) {
				WaderDebug.i(TAG, "FileNotFoundException: " + path + fileName);
				result = -3;
			} catch (IOException e) {
				WaderDebug.i(TAG ,"IOException: " + path + fileName);
				result = -4;
			} finally {
				// Closes the stream when an exception skipped the close above; a second close
				// after success has no effect on a FileOutputStream.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * 判断文件是否存在
	 */
	public static boolean isExistFile(String fileName){
		File file = new File(fileName);
		if(file.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 存入指定目录的sdcard卡中
	 */
	public static void saveFileToSDCard(InputStream inputStream, String path,
			String fileName) {
		// do/while(false) lets each guard exit with break; nothing is returned, so failures show
		// only in the log.
		do{
			if(inputStream == null){
				break;
			}
			// Also stops when the card is unmounted, since that reports -1 KB.
			if (getFreeSpaceOnSDCard() < FREE_SD_SPACE_NEEDED_TO_CACHE) {
				WaderDebug.i(TAG ,"saveFileToSDCard: Low free space on sdcard, do not cache");
				break;
			}
			WaderDebug.i(TAG, "saveFileToSDCard: " + path + fileName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(createCacheFile(path, fileName));
				byte[] buffer = new byte[BUFFER_SIZE];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
				WaderDebug.i(TAG, "saveFileToSDCard: FileNotFoundException");
				WaderDebug.i(TAG, path + fileName);
			} catch (IOException e) {
				WaderDebug.i(TAG, "saveFileToSDCard: IOException");
				WaderDebug.i(TAG, path + fileName);
			} finally {
				try {
					// The caller's stream is closed on every path that reaches the try; on the
					// null or low-space exits it is left untouched.
					if (inputStream != null) {
						inputStream.close();
					}
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}while (false);
	}

	/**
	 * 复制文件
	 * @param oldPath 原文件路径（含文件名）
	 * @param newPath 新文件夹路径
	 * @param newFileName 新文件名
	 * @return 0-ok, -1-sd空间不足, -2-文件操作异常
	 */
	public static int copyFile(String oldPath, String newPath, String newFileName) {
		// -1 is kept only for the low-space exit; every path through the try sets 0 or -2,
		// including a missing source file.
		int nRet = -1;
		do{
			if (getFreeSpaceOnSDCard() < FREE_SD_SPACE_NEEDED_TO_CACHE) {
				WaderDebug.i(TAG ,"saveFileToSDCard: Low free space on sdcard, do not cache");
				break;
			}
			WaderDebug.i(TAG, "copy file <<" + oldPath + ">> to <<" + newPath+ "/" + newFileName + ">>");
			FileOutputStream fos = null;
			FileInputStream fis = null;
			try {
				File newDir = new File(newPath);
				// The target directory is created before opening, so a missing newPath does not
				// cause -2, and an existing file of that name is overwritten.
				if (!newDir.exists())
					newDir.mkdirs();
				File newFile = new File(newDir,newFileName);
				File oldFile = new File(oldPath);
				fis = new FileInputStream(oldFile);
				fos = new FileOutputStream(newFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				fis.close();
				nRet = 0;
				break;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				nRet = -2;
				break;
			} catch (IOException e) {
				e.printStackTrace();
				nRet = -2;
				break;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
				}
			}
		}while (false);
		return nRet;
	}

	/**
	 * 删除指定文件
	 * @param path 文件夹名称
	 * @param fileName 文件名称
	 */
	public static boolean delFile(String path, String fileName){
		// Returns false only if an exception is thrown; a missing directory or file, or a delete()
		// that returns false, still reports true.
		boolean result = true;
		try {
			File delFileDir = new File(path);
			File delFile;
			if(delFileDir.exists()){
				delFile =new File(path, fileName);
				if(delFile.exists()){
					delFile.delete();
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 删除文件夹内所有文件
	 */
	public static boolean delFiles(String path) {
		// A zero age deletes every entry modified before the current instant.
		return delExpiredFiles(path, 0);
	}

	/**
	 * Deletes entries, files and subdirectories alike, whose age (now minus lastModified) exceeds
	 * time milliseconds; File.delete() removes no non-empty directory and its result is ignored.
	 * Returns false when the path is missing or anything throws, including a null listing.
	 */
	public static boolean delExpiredFiles(String path, final long time) {
		boolean result = true;
		File delFileDir;
		try {
			delFileDir = new File(path);
			if (delFileDir.exists()) {
				File[] files = delFileDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						// The test is strictly greater, so with time = 86,400,000 a file exactly
						// one day old is kept.
						return System.currentTimeMillis() - pathname.lastModified() > time;
					}
				});
				int size = files.length;
				for (int i = 0; i < size; i++) {
					WaderDebug.i(TAG, "del file: " + files[i].getAbsolutePath());
					files[i].delete();
				}
			} else {
				WaderDebug.i(TAG, "delTimeoutFiles fail: " + path + " not exist.");
				result = false;
			}
		} catch (Exception e) {
			result = false;
			WaderDebug.i(TAG, "delTimeoutFiles fail");
			WaderDebug.i(TAG, e.toString());
		}
		return result;
	}

	/**
	 * 判断目录内文件总大小是否超过限制(KB)
	 * @return true:超过限制
	 */
	public static boolean hasOverlimitedFiles(String path, long limitedSize) {
		boolean result = false;

		if (isSDCardAvailable()) { // 判断是否可用
			File updateDir = new File(path);
			File[] files = updateDir.listFiles();
			if (files != null) {
				long totalSize = 0;
				for (File file : files) {
					totalSize += file.length();
				}
				// limitedSize is in KB while length() is in bytes, so a limit of 2048 means more
				// than 2,097,152 bytes; only direct children are summed.
				if (totalSize > 1024 * limitedSize) {
					result = true;
				}

			}
		}
		return result;
	}

	/**
	 * 清理缓存文件
	 */
	public static boolean delCacheFiles(String path) {
		// Returns true only when trimming ran; an unmounted card, an unreadable directory or
		// staying within both limits gives false.
		boolean result = false;
		if (isSDCardAvailable()) { // 判断是否可用
			try {
				File updateDir = new File(path);
				File[] files = updateDir.listFiles();
				if (files != null) {
					// 判断文件大小
					long totalSize = 0;
					for (File file : files) {
						totalSize += file.length();
					}
					// Trims when the folder exceeds CACHE_SIZE KB (10,485,760 bytes by default) or
					// the card has less than FREE_SD_SPACE_NEEDED_TO_CACHE KB free.
					if (totalSize > CACHE_SIZE * 1024
							|| FREE_SD_SPACE_NEEDED_TO_CACHE > getFreeSpaceOnSDCard()) {
						// 删除最旧的40%
						int removeLimit = (int) ((files.length * 0.4) + 1);
						// Sorting oldest first makes the loop below delete the least recently
						// modified entries.
						Arrays.sort(files, new FileLastModifySort());
						WaderDebug.i(TAG, "clear cache files.");
						for (int i = 0; i < removeLimit; i++) {
							WaderDebug.i(TAG, "delele file: " + files[i].getName());
							files[i].delete();
						}
						result = true;
					}
				}
			} catch (Exception e) {
				WaderDebug.i(TAG, "delele file fail -->" + e);
			}
		}
		return result;
	}

	/**
	 * Orders files by lastModified ascending; equal times compare as 0.
	 */
	private static class FileLastModifySort implements Comparator<File> {
		@Override
		public int compare(File file01, File file02) {
			if (file01.lastModified() > file02.lastModified()) {
				return 1;
			} else if (file01.lastModified() == file02.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Copy chunk in bytes for saveFileToSDCard and copyFile.
	 */
	private final static int BUFFER_SIZE = 1024;
	/**
	 * 默认的缓存目录只有10M
	 */
	public static int CACHE_SIZE = 10*1024;
	/**
	 * SD卡剩余空间少于该值, 就不进行缓存
	 */
	public static int FREE_SD_SPACE_NEEDED_TO_CACHE = 15*1024;

	public static final long DEFAULT_CACHE_TIME_MILLIS = 86400000;  // 24*60*60*1000


}
