/*
 * Downloads one URL into a file on a worker thread and can resume from a byte offset saved as a
 * serialized ProgressInfo in a separate schedule file. Each pass of run loads that offset, sends a
 * ranged GET, and copies chunks until the stream ends or the volatile state becomes PAUSE or
 * GIVEUP. pause, giveup and wakeup are called from other threads and mostly just change that
 * state. A paused run waits on the shared lock until wakeup notifies it, then loops and reloads
 * the offset. Failed passes are retried, and the sixth failure ends the thread.
 */
package com.ts.zys.update.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownLoadThreadInfo extends Thread {
	public final static int DEFAULT = 0;
	public final static int DOWNLOADING = 1;
	public final static int PAUSE = 2;
	public final static int GIVEUP = 3;

	private File downloadFile;
	private File scheduleFile;
	private String urlStr;

	private int fileSize;

	private DownLoadCallBackListener callback;

	private int completeSize = 0;
	/**
	 * Volatile because pause, giveup and wakeup write it from caller threads while run reads it
	 * after every chunk.
	 */
	private volatile int state = DEFAULT;
	/**
	 * Never reset, so it counts failures over the thread's whole life, not consecutive ones.
	 */
	private int errorTimes;
	private ProgressInfo progressInfo;

	/**
	 * Monitor shared with the owner: doPause waits on it and wakeup notifies it.
	 */
	private Object lock;

	public DownLoadThreadInfo(String urlStr, DownLoadCallBackListener callback,
			int fileSize, File downloadFile, File scheduleFile, Object lock) {
		this.urlStr = urlStr;
		this.callback = callback;
		this.fileSize = fileSize;
		this.downloadFile = downloadFile;
		this.scheduleFile = scheduleFile;
		this.lock = lock;
		errorTimes = 0;
	}

	/**
	 * progressInfo stays null until run has built or loaded it, so a pause before that saves
	 * nothing.
	 */
	public void pause() throws Exception {
		if (progressInfo != null) {
			saveSchedule();
		}
		state = PAUSE;
		callback.onPuase();
	}

	public void giveup() {
		state = GIVEUP;
		callback.onStop();
	}

	public void wakeup() {
		state = DOWNLOADING;
		synchronized (lock) {
			lock.notify();
		}
	}

	@Override
	public synchronized void start() {
		if (state == PAUSE) {
			wakeup();
		} else if (state != DOWNLOADING) {
			super.start();
			state = DOWNLOADING;
		}
	}

	@Override
	public void run() {
		while (true) {
			URL url = null;
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;

			try {
				// The saved offset is used only when both files exist; otherwise the download
				// restarts at byte 0.
				if (downloadFile.exists() && scheduleFile.exists()) {
					FileInputStream fis = new FileInputStream(scheduleFile);
					try {
						progressInfo = (ProgressInfo) new ObjectInputStream(fis).readObject();
					} finally {
						fis.close();
					}
				} else {
					progressInfo = new ProgressInfo();
				}
				completeSize = progressInfo.getProgress();

				url = new URL(urlStr);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(20 * 1000);
				connection.setReadTimeout(30 * 1000);
				// Example: with completeSize 1000 and fileSize 5000 the header asks for
				// bytes=1000-4999.
				connection.setRequestProperty("Range", "bytes=" + completeSize + "-" + (fileSize - 1));
				randomAccessFile = new RandomAccessFile(downloadFile, "rwd");
				randomAccessFile.seek(completeSize);

				is = connection.getInputStream();
				// Only a 206 Partial Content reply means the server honoured the range.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// 服务器没有按Range续传，发来的是整个文件：从头写起
					completeSize = 0;
					randomAccessFile.seek(0);
				}

				byte[] b = new byte[2048];
				int len = -1;
				// State is checked after each read, so a pause or giveup stops copying within one
				// 2048-byte chunk.
				while ((len = is.read(b)) != -1 && state != PAUSE
						&& state != GIVEUP) {
					randomAccessFile.write(b, 0, len);
					completeSize += len;
					callback.onDownload(completeSize, fileSize);
					progressInfo.setProgress(completeSize);
				}
				// Giving up discards both the partial file and its saved offset.
				if (state == GIVEUP) {
					if (scheduleFile.exists()) {
						scheduleFile.delete();
					}
					if (downloadFile.exists()) {
						downloadFile.delete();
					}
					return;
				}
				// Not paused here means the stream ended, so the download is complete and the
				// offset file is removed.
				if (state != PAUSE) {
					callback.downloadFinish();
					if (scheduleFile.exists()) {
						scheduleFile.delete();
					}
					return;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				errorTimes++;
				if (errorTimes > 5) {
					if (scheduleFile.exists()) {
						scheduleFile.delete();
					}
					if (downloadFile.exists()) {
						downloadFile.delete();
					}
					return;
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
				errorTimes++;
				if (errorTimes > 5) {
					if (scheduleFile.exists()) {
						scheduleFile.delete();
					}
					if (downloadFile.exists()) {
						downloadFile.delete();
					}
					return;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				errorTimes++;
				if (errorTimes > 5) {
					if (scheduleFile.exists()) {
						scheduleFile.delete();
					}
					if (downloadFile.exists()) {
						downloadFile.delete();
					}
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (state == GIVEUP) {
					if (scheduleFile.exists()) {
						scheduleFile.delete();
					}
					if (downloadFile.exists()) {
						downloadFile.delete();
					}
					return;
				}
				try {
					saveSchedule();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				errorTimes++;
				if (errorTimes > 5) {
					// 进度文件留着，下次可以续传
					return;
				}
			} catch (Exception e) {
				errorTimes++;
				if (errorTimes > 5) {
					if (scheduleFile.exists()) {
						scheduleFile.delete();
					}
					if (downloadFile.exists()) {
						downloadFile.delete();
					}
					return;
				}
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// After waking, the loop runs again and re-reads the offset that pause saved.
			if (state == PAUSE) {
				doPause();
			}
		}
	}

	/**
	 * Overwrites the schedule file with the current progressInfo and throws if either is missing.
	 */
	private void saveSchedule() throws IOException {
		if (scheduleFile == null || progressInfo == null) {
			throw new RuntimeException();
		}
		FileOutputStream fos = new FileOutputStream(scheduleFile);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(progressInfo);
		oos.close();
		fos.close();
	}

	private void doPause() {
		synchronized (lock) {
			try {
				// Checking again under the lock skips the wait if wakeup has already set
				// DOWNLOADING.
				if (state == PAUSE) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
