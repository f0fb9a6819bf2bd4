package com.ts.zys.update.entity;

/**
 * 下载进度反馈接口 当下载时由DownLoader使用 
 *
 */
public interface DownLoadCallBackListener{
	/**
	 * @param nowSize 已经下载的大小
	 * @param totalSize 文件总大小
	 */
	public void onDownload(int nowSize,int totalSize); //反馈下载的进度
	/**
	 * A paused download can be continued; onStop means it was abandoned.
	 */
	public void onPuase();//下载停止回调
	public void onStop();//下载放弃回调
	public void downloadFinish();//下载完成 回调
}
