package com.ts.zys.update.entity;

/**
 * 当一个任务下载完成后回调
 *
 */
public interface DownFinishedListener {
	/**
	 * 下载完成
	 */
	public void onDownFinished(); 
}
