/*
 * Holds one raw JSON response body, marked either by an int which or a String tag, plus a code
 * field.
 */
package com.ixvivel.struct2.http.entityhandle;

public class HttpResult {
	public int which;
	public String tag;
	public int code;
	public String baseJson;

	public HttpResult() {

	}

	public HttpResult(int _which, String _baseJson) {
		this.which = _which;
		this.baseJson = _baseJson;

	}

	public HttpResult(String _tag, String _baseJson) {
		this.tag = _tag;
		this.baseJson = _baseJson;
	}
}
