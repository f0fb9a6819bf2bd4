/*
 * Hashes text to a lowercase hex MD5 string, which FinalBitmap uses as a disk cache file name.
 */
package com.ixvivel.struct2.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JKYMD5Util {

	/** 文本 UTF-8 字节的 MD5，十六进制 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
				// digits and the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}
}
