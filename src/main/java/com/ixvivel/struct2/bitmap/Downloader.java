package com.ixvivel.struct2.bitmap;

import java.io.IOException;

/** Fetches the bytes of an image that FinalBitmap shows. */
public interface Downloader {
	byte[] download(String uri) throws IOException;
}
