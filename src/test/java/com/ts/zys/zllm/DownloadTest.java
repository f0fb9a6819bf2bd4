package com.ts.zys.zllm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ts.zys.update.entity.DownLoadCallBackListener;
import com.ts.zys.update.entity.DownLoadThreadInfo;
import com.ts.zys.update.entity.ProgressInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** DownLoadThreadInfo downloads the new version's apk, and goes on from its schedule file. */
public class DownloadTest extends AppHarness {

	private static final String APK = "http://update.service.example/apk/zllm_1.1.apk";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final CountDownLatch finished = new CountDownLatch(1);
	private int firstReported = -1;

	private final DownLoadCallBackListener callback = new DownLoadCallBackListener() {
		@Override
		public void onDownload(int nowSize, int totalSize) {
			if (firstReported < 0) {
				firstReported = nowSize;
			}
		}

		@Override
		public void onPuase() {
		}

		@Override
		public void onStop() {
		}

		@Override
		public void downloadFinish() {
			finished.countDown();
		}
	};

	private void download(File apk, File schedule) throws Exception {
		DownLoadThreadInfo thread = new DownLoadThreadInfo(APK, callback, api.apk().length, apk, schedule, new Object());
		thread.start();
		thread.join(10000);
		assertEquals(0, finished.getCount());
		assertArrayEquals(api.apk(), Files.readAllBytes(apk.toPath()));
		assertFalse(schedule.exists());
	}

	@Test
	public void downloadsWholeFile() throws Exception {
		download(new File(folder.getRoot(), "zllm.apk"), new File(folder.getRoot(), "zllm.apk.ser"));
		assertTrue(firstReported <= 2048);
	}

	@Test
	public void resumesFromScheduleFile() throws Exception {
		File apk = folder.newFile("zllm.apk");
		File schedule = folder.newFile("zllm.apk.ser");
		int done = 8000;
		Files.write(apk.toPath(), Arrays.copyOf(api.apk(), done));
		ProgressInfo progress = new ProgressInfo();
		progress.setProgress(done);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(schedule))) {
			out.writeObject(progress);
		}
		download(apk, schedule);
		assertTrue(firstReported > done);
		assertEquals(api.apk().length, apk.length());
	}
}
