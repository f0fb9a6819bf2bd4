package com.ts.zys.utils.des;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** The DES encoding of the openid that the web pages' addresses carry. */
public class DesUtil {

	private static final byte[] KEY = "zllm2015".getBytes(StandardCharsets.UTF_8);

	/** DES of the text's UTF-8 bytes, in URL-safe Base64 so it can stand in a query. */
	public static String encode(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
