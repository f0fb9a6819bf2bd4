/*
 * Builds a request signature from an AjaxParams: it sorts the parameter names, joins them as
 * name=value& pairs, appends a fixed suffix, and returns the lowercase MD5 hex string from
 * JKYMD5Util.
 */
package com.ixvivel.struct2.encrypt;

import android.annotation.SuppressLint;

import com.ixvivel.struct2.http.core.AjaxParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("DefaultLocale")
public class JKYSignature {

	public static String getSignature(String appKey, String appSecret, AjaxParams params) {

		List<BasicNameValuePair> nameValuePairs = params.getParamsList();

		int size = nameValuePairs.size();
		BasicNameValuePair temp;
		String sign;
		String arr[] = new String[size];
		Map<String, String> paramsMap = new HashMap<String, String>();

		for (int i = 0; i < size; i++) {
			temp = nameValuePairs.get(i);
			arr[i] = temp.getName();
			// If a name appears twice, the map keeps only the later value, but both copies stay in
			// arr, so that later value is written twice.
			paramsMap.put(arr[i], temp.getValue());
		}

		Arrays.sort(arr);
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			stringBuilder.append(arr[i]);
			stringBuilder.append("=");
			stringBuilder.append(paramsMap.get(arr[i]));
			stringBuilder.append("&");
		}
		// With no parameters, only the suffix is hashed.
		stringBuilder.append("+8K98FF_TU");
		sign = JKYMD5Util.getMD5(stringBuilder.toString()).toLowerCase();
		return sign;
	}
}
