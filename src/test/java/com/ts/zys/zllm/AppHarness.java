package com.ts.zys.zllm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.struct2.utils.StreamUtils;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import webapi.WebApiStub;

/** Starts the web API stand-in for each test, and drives the app's screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	public static final String NEW_USER = "13800000001";
	public static final String USER = "13800000002";

	protected WebApiStub api;

	@Before
	public void startApi() throws Exception {
		api = WebApiStub.start("1.1");
		// a phone with its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopApi() {
		api.stop();
	}

	protected ZLLMApplication app() {
		return (ZLLMApplication) RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds, as the answers of requests arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), view.isShown());
		view.performClick();
	}

	/** The view shows on the activity's screen; a ViewStub's view counts once it is inflated. */
	protected static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity the given one started, created and resumed. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return next(from, type, shadowOf(from).getNextStartedActivity());
	}

	/** The activity the intent names, created and resumed. */
	protected static <T extends Activity> T next(Activity from, Class<T> type, Intent intent) {
		assertTrue("no " + type.getSimpleName() + " started", intent != null
				&& intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs in from the launcher as a user does and returns the screen the app opens next. */
	protected Activity signIn(String mobile) {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		final LoginActivity activity = login.get();
		type(activity, R.id.zllm_activity_login_etv_mobile, mobile);
		type(activity, R.id.zllm_activity_login_etv_pwd, "123456");
		click(activity, R.id.zllm_activity_login_btn_login);
		waitFor(activity::isFinishing);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Answers the camera the activity opened with a photo of that size, as the camera app does: blue,
	 * with a red strip down the left tenth, so a crop shows which part of it was taken.
	 */
	protected static File takePhoto(Activity activity, int width, int height) {
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x42, 0x7A, 0xC0));
		for (int x = 0; x < width / 10; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return photo;
	}

	/** Answers the picker the activity opened with the document, as the picker app does. */
	protected static void pick(Activity activity, Uri document) {
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction()));
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
	}

	/** Copies the file into the Download folder and returns its document, as the downloads app names it. */
	protected static Uri downloadsDocument(File file) throws IOException {
		ProviderInfo info = new ProviderInfo();
		info.authority = Downloads.AUTHORITY;
		info.packageName = "com.android.providers.downloads";
		info.name = Downloads.class.getName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
				new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		Robolectric.setupContentProvider(Downloads.class, Downloads.AUTHORITY);
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		folder.mkdirs();
		Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
		return DocumentsContract.buildDocumentUri(Downloads.AUTHORITY, file.getName());
	}

	/** The downloads app's documents: the Download folder's files, each with its name as id. */
	public static class Downloads extends ContentProvider {
		static final String AUTHORITY = "com.android.providers.downloads.documents";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					DocumentsContract.getDocumentId(uri));
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (file.isFile()) {
				cursor.addRow(new Object[] { file.getPath() });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Checks a radio button of the main tabs and returns the activity of the tab it opens. */
	protected static Activity tab(ZllmMainTabActivity main, int radioId) {
		click(main, radioId);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Loads a page of the web API stand-in, as the app's WebView does; returns its html. */
	protected static String loadPage(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			return new String(StreamUtils.readAll(connection.getInputStream()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Lays a list out on a 320 x 400 screen area, as the next frame does. */
	protected static void layout(View list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);
	}
}
