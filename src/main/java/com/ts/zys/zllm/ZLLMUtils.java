/*
 * Static helpers for the app: deciding whether a profile is complete, locating the small-image
 * cache and downloading the startup image in the background.
 */
package com.ts.zys.zllm;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.struct2.bitmap.SimpleHttpDownloader;
import com.ixvivel.struct2.bitmap.core.BitmapCommonUtils;
import com.ts.zys.bean.account.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLLMUtils {

	/** 1: 资料未完善（还没有 user_code，保存资料后才有），0: 已完善 */
	public static int getUserState(User user) {
		// user must not be null; an empty or null user code gives 1.
		return TextUtils.isEmpty(user.getZllm_user_code()) ? 1 : 0;
	}

	/** 图片缓存 "img_small" 的目录，设置页显示其大小并可清空 */
	public static String getCachePath(Context context) {
		return BitmapCommonUtils.getDiskCacheDir(context, "img_small").getAbsolutePath();
	}

	/** 在后台把启动图下载到应用的 files 目录 */
	public static void downloadStartupimg(Context context, final String url) {
		// The file name is fixed, so each download overwrites the previous image.
		final File file = new File(context.getFilesDir(), "zllm_startup_img");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The whole body is read before the file is opened, so a failed download
					// leaves the old image in place.
					byte[] data = new SimpleHttpDownloader().download(url);
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					// Failures are only printed; there is no retry and no callback.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
