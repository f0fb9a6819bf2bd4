/*
 * Builds a download task from the Intent's url and save location, runs it on its own thread and
 * waits for its finish callback. That callback hops to the main thread to launch the installer and
 * stop the service.
 */
package com.ts.zys.zllm.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.ts.zys.update.entity.DownFinishedListener;
import com.ts.zys.update.entity.DownLoadTaskInfo;

import java.io.File;

/**
 * 下载新版本安装包（进度文件放在安装包旁边，可续传），下载完成后请系统安装，然后结束自己。
 */
public class UpdateService extends Service {

	/**
	 * Made when the service is built on the main thread, so posted work runs there.
	 */
	private final Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// All three extras must be present, or the File built below gets a null name or parent.
		String requestUrl = intent.getStringExtra("requestUrl");
		String savePath = intent.getStringExtra("savePath");
		String saveName = intent.getStringExtra("saveName");
		final File apk = new File(savePath, saveName);

		// startId serves as the task's id.
		final DownLoadTaskInfo task = new DownLoadTaskInfo(startId, requestUrl, savePath, savePath, saveName);
		task.registerDownFinishedListener(new DownFinishedListener() {
			@Override
			public void onDownFinished() {
				// The finish callback may come from the download thread; posting moves the
				// installer launch to the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						install(apk);
						// stopSelf with no id ends the service even if a later start is still
						// downloading.
						stopSelf();
					}
				});
			}
		});
		// DownLoader asks the server for the file's size before its download thread starts
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.startTask();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
