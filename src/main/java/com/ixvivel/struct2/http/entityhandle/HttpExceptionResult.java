package com.ixvivel.struct2.http.entityhandle;

/**
 * Why a request failed: code 2 is no network connection, 1 an I/O error, otherwise the HTTP
 * status the server answered with.
 */
public class HttpExceptionResult {
	public static final int CODE_IO_ERROR = 1;
	public static final int CODE_NO_CONNECTION = 2;

	public int code;

	public HttpExceptionResult(int code) {
		this.code = code;
	}
}
