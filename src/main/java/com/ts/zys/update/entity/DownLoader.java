/*
 * Builds the target and schedule file paths and creates their directories. On the first start it
 * asks the server for the content length and creates one DownLoadThreadInfo thread. It passes
 * itself to that thread as the monitor used for pause and resume. Before that setup succeeds,
 * pause and stop only report through the callback.
 */
package com.ts.zys.update.entity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoader {
	private boolean initSucceed = false;

	private DownLoadCallBackListener callback;
	private DownLoadThreadInfo threadInfo;
	private String urlStr;
	private int fileSize;

	private File downloadFile;
	private File scheduleFile;

	public DownLoader(DownLoadCallBackListener callback, String urlStr, String schedulePath, String savePath, String saveFileName) {
		this.callback = callback;
		this.urlStr = urlStr;

		downloadFile = new File(savePath, saveFileName);
		// The schedule file is named after the saved file with ".ser" appended.
		scheduleFile = new File(schedulePath, saveFileName + ".ser");

		if (downloadFile.getParentFile() != null && !downloadFile.getParentFile().exists()) {
			downloadFile.getParentFile().mkdirs();
		}
		if (scheduleFile.getParentFile() != null && !scheduleFile.getParentFile().exists()) {
			scheduleFile.getParentFile().mkdirs();
		}
	}

	private boolean init() {
		URL url = null;
		HttpURLConnection connection = null;

		try {
			url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(30 * 1000);

			// getContentLength returns -1 when the length is unknown, and that value is passed on
			// as fileSize unchanged.
			fileSize = connection.getContentLength();
			threadInfo = new DownLoadThreadInfo(urlStr, callback, fileSize, downloadFile, scheduleFile, this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return false;
	}
	
	public void start() {
		if (!initSucceed) {
			// Setup is retried on each start until it succeeds once.
			initSucceed = init();
		}
		if (initSucceed) {
			threadInfo.start();
		}
	}
	
	public void pause() {
		if (!initSucceed) {
			callback.onPuase();
		} else {
			try {
				threadInfo.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stop() {
		if (!initSucceed) {
			callback.onStop();
		} else {
			threadInfo.giveup();
		}
	}
	
	/**
	 * Before setup this falls back to start; after it, it wakes a paused thread.
	 */
	public void toBeContinue() {
		if (!initSucceed) {
			start();
		} else {
			threadInfo.wakeup();
		}
	}
}
