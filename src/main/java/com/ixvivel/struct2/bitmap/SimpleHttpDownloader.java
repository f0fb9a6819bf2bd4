/*
 * Downloads a uri over HttpURLConnection and returns the whole body, turning any status other than
 * 200 into an IOException.
 */
package com.ixvivel.struct2.bitmap;

import com.ixvivel.struct2.utils.StreamUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** FinalBitmap's default downloader: images at http addresses. */
public class SimpleHttpDownloader implements Downloader {

	@Override
	public byte[] download(String uri) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(30 * 1000);
			// Only 200 counts, so 204 or 206 also throw; FinalBitmap then keeps the default
			// picture and writes no cache file.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
			}
			return StreamUtils.readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}
}
