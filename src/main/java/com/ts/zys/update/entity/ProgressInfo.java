/*
 * Holds a download's byte count as an int, so it tops out at 2,147,483,647 bytes.
 */
package com.ts.zys.update.entity;

import java.io.Serializable;

/** 已下载的字节数，保存在进度文件里以便续传 */
public class ProgressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
