/*
 * Rebuilds the expected sign by hand and compares it with JKYSignature's result for a mix of text
 * and stream parameters.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;

import com.ixvivel.struct2.encrypt.JKYSignature;
import com.ixvivel.struct2.http.core.AjaxParams;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The sign every request carries: the md5 of its sorted text parameters and the salt. */
public class SignatureTest {

	@Test
	public void signsSortedTextParamsOnly() throws Exception {
		AjaxParams params = new AjaxParams();
		params.put("uid", "10002");
		params.put("app", "zllm");
		params.put("content", "谢谢");
		// A stream parameter, which must stay out of the signed text.
		params.put("img", new java.io.ByteArrayInputStream(new byte[] { 1, 2 }), "a.jpg");
		// The keys in sorted order app, content, uid, each written as key=value followed by &,
		// then the fixed salt.
		String text = "app=zllm&content=谢谢&uid=10002&+8K98FF_TU";
		// Lower-case hex padded to 32 digits, since BigInteger drops leading zeros.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		assertEquals(md5, JKYSignature.getSignature("key", "secret", params));
	}
}
