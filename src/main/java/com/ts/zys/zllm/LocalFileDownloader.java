/*
 * Reads the whole file at the given path into memory as the image's bytes; a missing file throws
 * FileNotFoundException.
 */
package com.ts.zys.zllm;

import com.ixvivel.struct2.bitmap.Downloader;
import com.ixvivel.struct2.utils.StreamUtils;

import java.io.FileInputStream;
import java.io.IOException;

/** FinalBitmap 的本地图片读取：uri 为文件路径 */
public class LocalFileDownloader implements Downloader {

	@Override
	public byte[] download(String uri) throws IOException {
		return StreamUtils.readAll(new FileInputStream(uri));
	}
}
