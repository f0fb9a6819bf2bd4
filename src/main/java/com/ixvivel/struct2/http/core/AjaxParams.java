/*
 * Collects a request's text and file parameters in insertion-ordered maps that FinalHttp reads to
 * build the query, form body or multipart parts.
 */
package com.ixvivel.struct2.http.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/** Text and file parameters of one request; a name put again replaces the earlier value. */
public class AjaxParams {

	/**
	 * LinkedHashMap keeps a name's first position even when it is put again, so list order is the
	 * order names were first added.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

	public AjaxParams() {
	}

	/**
	 * Goes through put, so entries with a null key or value are dropped.
	 */
	public AjaxParams(Map<String, String> source) {
		for (Map.Entry<String, String> entry : source.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	/** A null value sends nothing under that name. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		// Opens the file at once, throwing FileNotFoundException when it is missing; the stream is
		// read and closed when FinalHttp writes the multipart body.
		put(key, new FileInputStream(file), file.getName());
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrapper(stream, fileName));
		}
	}

	/** The text parameters, the ones the request is signed over. */
	public List<BasicNameValuePair> getParamsList() {
		// A fresh list on each call, so changing it leaves the parameters as they were.
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	public Map<String, FileWrapper> getFileParams() {
		// The live map: changes to it change what the request sends.
		return fileParams;
	}

	public static class FileWrapper {
		public final InputStream stream;
		public final String fileName;

		FileWrapper(InputStream stream, String fileName) {
			this.stream = stream;
			this.fileName = fileName;
		}
	}
}
