package com.ixvivel.struct2.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixvivel.struct2.bitmap.core.BitmapCommonUtils;
import com.ixvivel.struct2.encrypt.JKYMD5Util;
import com.ixvivel.struct2.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images in ImageViews: the default picture at once, then the image, fetched by the
 * downloader off the main thread and kept in a memory cache and in the disk cache folder.
 * Configure it, then call init() before the first display.
 */
public class FinalBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The uri each view waits for; touched on the main thread only. */
	private final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

	private String diskCachePath;
	private int maxWidth;
	private int maxHeight;
	private boolean calculateSizeWhenDecode;
	private float memoryCachePercent = 0.1f;
	private Downloader downloader = new SimpleHttpDownloader();
	private LruCache<String, Bitmap> memoryCache;

	/** Images are decoded within the screen's size until another maximum is configured. */
	public FinalBitmap(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		maxWidth = dm.widthPixels;
		maxHeight = dm.heightPixels;
	}

	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	public void configBitmapMaxWidth(int width) {
		maxWidth = width;
	}

	public void configBitmapMaxHeight(int height) {
		maxHeight = height;
	}

	/** true: decode within the maximum size; false: decode at full size. */
	public void configCalculateBitmapSizeWhenDecode(boolean calculate) {
		calculateSizeWhenDecode = calculate;
	}

	/** The share of the app's memory that the memory cache may fill. */
	public void configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
	}

	public void configDownlader(Downloader downloader) {
		this.downloader = downloader;
	}

	public void init() {
		if (memoryCache == null) {
			memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCachePercent)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};
		}
		new File(diskCachePath).mkdirs();
	}

	/** Makes the disk cache folder again when a clean-up took it away. */
	public void onResume() {
		init();
	}

	public void display(final ImageView view, final String uri, int defaultResId) {
		view.setImageResource(defaultResId);
		waiting.remove(view);
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		waiting.put(view, uri);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						memoryCache.put(uri, bitmap);
						if (uri.equals(waiting.get(view))) {
							waiting.remove(view);
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) {
		File cacheFile = new File(diskCachePath, JKYMD5Util.getMD5(uri));
		byte[] data;
		try {
			if (cacheFile.isFile()) {
				data = StreamUtils.readAll(new FileInputStream(cacheFile));
			} else {
				data = downloader.download(uri);
				writeCache(cacheFile, data);
			}
		} catch (IOException e) {
			return null;
		}
		if (calculateSizeWhenDecode) {
			return BitmapCommonUtils.decodeSampledBitmap(data, maxWidth, maxHeight);
		}
		return BitmapCommonUtils.decodeSampledBitmap(data, 0, 0);
	}

	private static void writeCache(File cacheFile, byte[] data) {
		try {
			cacheFile.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(cacheFile);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// only the cache copy is lost; the image still shows
		}
	}
}
