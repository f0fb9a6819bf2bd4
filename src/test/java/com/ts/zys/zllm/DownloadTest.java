/*
 * Runs DownLoadThreadInfo on its own thread against either the app's api or a small local
 * HttpServer, and checks the finished file against the apk bytes. partial leaves a half-done
 * download behind, made of the apk's first bytes and a serialized ProgressInfo, so the thread can
 * resume from it. The callback records the first progress size and counts a latch down on finish.
 * Each download helper joins the thread and then requires that downloadFinish ran, that the file
 * equals the apk and that the schedule file was removed.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ts.zys.update.entity.DownLoadCallBackListener;
import com.ts.zys.update.entity.DownLoadThreadInfo;
import com.ts.zys.update.entity.ProgressInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** DownLoadThreadInfo downloads the new version's apk, and goes on from its schedule file. */
public class DownloadTest extends AppHarness {

	private static final String APK = "http://update.service.example/apk/zllm_1.1.apk";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * downloadFinish counts this down, so a count of 0 after join means the download completed,
	 * and 1 means it never finished.
	 */
	private final CountDownLatch finished = new CountDownLatch(1);
	/**
	 * Keeps only the first nowSize reported, which shows where the download began: near 0 for a
	 * fresh start, past the saved size for a resume.
	 */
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

	private HttpServer server;

	/** A server on this machine that answers every request for the apk with the status, whatever its Range. */
	private String server(int status) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only a 200 answer carries the apk. For any other status, a length of -1 tells
			// HttpServer to send no body.
			byte[] body = status == 200 ? api.apk() : new byte[0];
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Port 0 lets the system pick a free port, which is read back to build the url.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/zllm_1.1.apk";
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** The first bytes of the apk, and the schedule file that says so. */
	private File[] partial(int done) throws Exception {
		File apk = folder.newFile("zllm.apk");
		File schedule = folder.newFile("zllm.apk.ser");
		// The apk file holds exactly the first done bytes, and the schedule file records done as
		// the progress.
		Files.write(apk.toPath(), Arrays.copyOf(api.apk(), done));
		ProgressInfo progress = new ProgressInfo();
		progress.setProgress(done);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(schedule))) {
			out.writeObject(progress);
		}
		return new File[] { apk, schedule };
	}

	private void download(File apk, File schedule) throws Exception {
		download(APK, apk, schedule);
	}

	private void download(String url, File apk, File schedule) throws Exception {
		DownLoadThreadInfo thread = new DownLoadThreadInfo(url, callback, api.apk().length, apk, schedule, new Object());
		thread.start();
		// join waits at most ten seconds. The checks after it fail if the thread is still running
		// or ended without finishing.
		thread.join(10000);
		assertEquals(0, finished.getCount());
		assertArrayEquals(api.apk(), Files.readAllBytes(apk.toPath()));
		assertFalse(schedule.exists());
	}

	@Test
	public void downloadsWholeFile() throws Exception {
		download(new File(folder.getRoot(), "zllm.apk"), new File(folder.getRoot(), "zllm.apk.ser"));
		// A fresh download reports its first progress within the first 2048 bytes.
		assertTrue(firstReported <= 2048);
	}

	@Test
	public void resumesFromScheduleFile() throws Exception {
		File[] files = partial(8000);
		download(files[0], files[1]);
		// Resuming from 8000 bytes, the first report is already past 8000, so the thread continued
		// from the saved offset instead of starting over.
		assertTrue(firstReported > 8000);
		assertEquals(api.apk().length, files[0].length());
	}

	@Test
	public void serverIgnoringRangeSendsWholeFileWrittenFromStart() throws Exception {
		File[] files = partial(8000);
		// This server sends the whole apk with 200 despite the range. The file still ends at the
		// apk's length and not at 8000 plus that length, so the body was written from offset 0.
		download(server(200), files[0], files[1]);
		assertEquals(api.apk().length, files[0].length());
	}

	@Test
	public void refusedRangeGivesUp() throws Exception {
		File[] files = partial(8000);
		DownLoadThreadInfo thread = new DownLoadThreadInfo(server(416), callback, api.apk().length, files[0], files[1], new Object());
		thread.start();
		thread.join(10000);
		assertFalse(thread.isAlive());
		// With 416 the thread ends without calling downloadFinish, and the latch stays at 1.
		assertEquals(1, finished.getCount());
	}
}
