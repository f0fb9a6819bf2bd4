/*
 * Tracks one download task by id, its URL and file paths, and holds a state code and a
 * percent-done value. The constructor builds a DownLoader whose callback listener writes progress
 * and state back into this object. Callers drive the task through startTask, pauseTask,
 * toBeContinue and removeTask. A single registered DownFinishedListener is told when the loader
 * reports completion.
 */
package com.ts.zys.update.entity;

public class DownLoadTaskInfo {

	public static final int DEFAULT = 0;//默认
	public static final int DOWNLOADING = 1;//下载中
	public static final int PAUSE = 2;//被停止了
	public static final int STOP = 3;//放弃下载
	public static final int FINISH = 4;//下载完成
	public static final int TOBECONTINUE = 5;//等待下载

	private int id;
	private String urlStr;
	private String savePath;
	private String schedulePath;
	private String saveName;
	private DownFinishedListener listener;
	private int state=DEFAULT;//下载状态 =DOWNLOADING 表示正在下载
	private double schedule=0;
	private DownLoader loader;
	
	public DownLoadTaskInfo(int id,String urlStr,String savePath,String schedulePath,String saveName) {
		this.id=id;
		this.urlStr=urlStr;
		this.savePath=savePath;
		this.schedulePath=schedulePath;
		this.saveName=saveName;

		loader=new DownLoader(new DownLoadCallBackListener() {
			
			@Override
			public void onDownload(int nowSize,int totalSize) {
				// Double division gives a percentage, e.g. 512 of 2048 bytes gives 25.0; a
				// totalSize of 0 gives Infinity or NaN instead of throwing.
				schedule=((double)nowSize/((double)totalSize))*100;
			}
			
			public void downloadFinish() {
				state = FINISH;
				if (listener != null){
					listener.onDownFinished();
				}
			}

			@Override
			public void onPuase() {
				state=PAUSE;
			}

			@Override
			public void onStop() {
				state=STOP;
			}
		},this.urlStr,this.schedulePath,this.savePath,this.saveName);
	}

	public void setState(int s) {
		this.state=s;
	}
	
	public int getState() {
		return state;
	}
	
	public double getSchedule() {
		return schedule;
	}
	
	@Override
	public boolean equals(Object o) {
		// Tasks are equal when their ids match, whatever their URLs or paths.
		return this.id==((DownLoadTaskInfo)o).id;
	}

	/**
	 * 注册一个任务完成监听
	 * @param l 
	 */
	public void registerDownFinishedListener(DownFinishedListener l) {
		// Only one listener is kept, and each call replaces the previous one.
		listener = l;
	}
	
	/**
	 * 暂停任务
	 */
	public void pauseTask() {
		// While downloading, the state becomes PAUSE only once the loader calls back onPuase; in
		// any other state it is set at once.
		if(state==DOWNLOADING) {
			loader.pause();
		}else {
			state=PAUSE;
		}
	}
	
	/**
	 * 启动任务
	 */
	public void startTask() {
		state=DOWNLOADING;
		loader.start();
	}

	public void toBeContinue(){
		state=DOWNLOADING;
		loader.toBeContinue();
	}
	
	/**
	 * 移除任务
	 */
	public void removeTask() {
		// The state becomes STOP only when the loader reports onStop through the callback.
		loader.stop();
	}
}
