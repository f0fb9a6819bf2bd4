/*
 * Builds signed HTTP GET and POST requests from AjaxParams, runs them on a shared pool of three
 * threads and reports the answer or a failure code through AjaxCallBack on the main thread. send()
 * first checks the network, then adds the common parameters and the sign to the caller's params,
 * and only then hands the request to the pool. A 2xx answer's body goes to onSuccess as UTF-8 text
 * in an HttpResult with the request code; anything else goes through fail(), which posts
 * onFailure.
 */
package com.ixvivel.struct2.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ixvivel.struct2.encrypt.JKYSignature;
import com.ixvivel.struct2.http.core.AjaxCallBack;
import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ixvivel.struct2.utils.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the app's requests off the main thread and answers on it. Every request carries the app
 * key, version, uuid and channel, and a sign made by JKYSignature over its text parameters.
 */
public class FinalHttp {

	/**
	 * Static, so all FinalHttp instances share these three threads; further requests wait in the
	 * pool's queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Context context;
	private final String appKey;
	private final String appSecret;
	private final String version;
	private final String uuid;
	private final String channel;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FinalHttp(Context context, String appKey, String appSecret, String version, String uuid, String channel) {
		this.context = context;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.version = version;
		this.uuid = uuid;
		this.channel = channel;
	}

	/** 参数放在地址的查询串里 */
	public void get(String url, AjaxParams params, AjaxCallBack<HttpResult> callBack, int which) {
		send(false, url, params, callBack, which);
	}

	/** 参数以表单提交，带文件时用 multipart/form-data */
	public void post(String url, AjaxParams params, AjaxCallBack<HttpResult> callBack, int which) {
		send(true, url, params, callBack, which);
	}

	public String getUrlWithQueryString(String url, AjaxParams params) {
		String query = encode(params.getParamsList());
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private void send(final boolean isPost, final String url, final AjaxParams params,
			final AjaxCallBack<HttpResult> callBack, final int which) {
		// Without a connection nothing is added to params, and onFailure gets CODE_NO_CONNECTION,
		// still on the main thread.
		if (!isNetworkConnected()) {
			fail(callBack, which, HttpExceptionResult.CODE_NO_CONNECTION);
			return;
		}
		// These puts change the caller's AjaxParams and replace any value already under these
		// names; the sign is computed after the four common values, so it covers them.
		params.put("app_key", appKey);
		params.put("version", version);
		params.put("uuid", uuid);
		params.put("channel", channel);
		params.put("sign", JKYSignature.getSignature(appKey, appSecret, params));

		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// GET carries the parameters in the url; POST keeps the bare url and sends
					// them in the body.
					connection = (HttpURLConnection) new URL(isPost ? url : getUrlWithQueryString(url, params)).openConnection();
					connection.setConnectTimeout(20 * 1000);
					connection.setReadTimeout(30 * 1000);
					if (isPost) {
						writeBody(connection, params);
					}
					int status = connection.getResponseCode();
					// Any 2xx status succeeds (204 / 100 is 2); a 404 reaches onFailure with 404
					// as its code.
					if (status / 100 != 2) {
						fail(callBack, which, status);
						return;
					}
					final String body = new String(StreamUtils.readAll(connection.getInputStream()), StandardCharsets.UTF_8);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new HttpResult(which, body));
						}
					});
				} catch (IOException e) {
					// Covers failed connects, timeouts, read errors and errors while writing the
					// body alike.
					fail(callBack, which, HttpExceptionResult.CODE_IO_ERROR);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Every failure path goes through this post, which keeps callbacks on the main thread
	 * whichever thread fails.
	 */
	private void fail(final AjaxCallBack<HttpResult> callBack, final int which, final int code) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(which, new HttpExceptionResult(code));
			}
		});
	}

	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static void writeBody(HttpURLConnection connection, AjaxParams params) throws IOException {
		// With output enabled, HttpURLConnection sends the request as POST.
		connection.setDoOutput(true);
		Map<String, AjaxParams.FileWrapper> files = params.getFileParams();
		// Without files the body is the same url-encoded text a GET would put in its query.
		if (files.isEmpty()) {
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(encode(params.getParamsList()).getBytes(StandardCharsets.UTF_8));
			out.close();
			return;
		}
		// The boundary comes from the clock; text parts are written first, then each file, whose
		// stream is read whole into memory and closed.
		String boundary = "----struct2" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (BasicNameValuePair pair : params.getParamsList()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\n\r\n" + pair.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, AjaxParams.FileWrapper> file : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(StreamUtils.readAll(file.getValue().stream));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary ends with two extra dashes, as multipart requires.
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	private static String encode(List<BasicNameValuePair> pairs) {
		StringBuilder query = new StringBuilder();
		try {
			for (BasicNameValuePair pair : pairs) {
				if (query.length() > 0) {
					query.append('&');
				}
				// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
