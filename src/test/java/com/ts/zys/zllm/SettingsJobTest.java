/*
 * Exercises the settings tab of a signed-in user against the web stub. It covers field edits made
 * through a separate edit screen, cache clearing, and a new face taken by camera or picked from
 * the downloads app and cropped by a drag. It also covers the version check, which leads to an
 * update dialog, a download and an install intent. Robolectric only records started activities, so
 * each screen is built by hand from its intent and results are handed back with receiveResult.
 * Restarting the stub with another version string decides whether an update is offered.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ts.zys.bean.VersionBean;
import com.ts.zys.zllm.service.CheckNewVersionService;
import com.ts.zys.zllm.service.UpdateService;
import com.ts.zys.zllm.ui.EditSettingsInfoActivity;
import com.ts.zys.zllm.ui.SettingsActivity;
import com.ts.zys.zllm.ui.UpdateDialogActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import webapi.WebApiStub;

public class SettingsJobTest extends AppHarness {

	private SettingsActivity settings;

	/**
	 * Signs in the user, whose main tabs open, then switches to the settings tab.
	 */
	private void openSettings() {
		ZllmMainTabActivity main = (ZllmMainTabActivity) signIn(USER);
		settings = (SettingsActivity) tab(main, R.id.zllm_activity_main_tab_rb_settings);
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowEditAndClearCache() {
		openSettings();
		assertEquals("李四", text(R.id.zllm_activity_settings_etv_nickname));
		assertEquals("v1.0", text(R.id.zllm_activity_settings_tv_versionname));
		ImageView photo = settings.findViewById(R.id.zllm_activity_settings_iv_photo);
		// The face image loads in the background; a BitmapDrawable means it has arrived.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

		click(settings, R.id.zllm_activity_settings_etv_nickname);
		// The click starts the edit screen for a result. The recorded intent is used both to build
		// that screen and to return its result.
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		EditSettingsInfoActivity edit = next(settings, EditSettingsInfoActivity.class, request.intent);
		assertEquals("更改昵称", ((TextView) edit.findViewById(R.id.title_tv_text)).getText().toString());
		type(edit, R.id.zllm_activity_edit_settings_info_etv_content, "老李");
		click(edit, R.id.zllm_activity_edit_settings_info_btn_submit);
		assertTrue(edit.isFinishing());
		// The edit screen's result is not routed back by itself, so it is delivered here with its
		// code and data.
		shadowOf(settings).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("老李", text(R.id.zllm_activity_settings_etv_nickname));
		// The new nickname reaches the server in the background, hence the wait.
		waitFor(() -> "老李".equals(api.account(USER).optString("nickname")));

		// a one-digit mobile number is shown again when the screen resumes
		click(settings, R.id.zllm_activity_settings_etv_mobile);
		request = shadowOf(settings).getNextStartedActivityForResult();
		edit = next(settings, EditSettingsInfoActivity.class, request.intent);
		type(edit, R.id.zllm_activity_edit_settings_info_etv_content, "5");
		click(edit, R.id.zllm_activity_edit_settings_info_btn_submit);
		shadowOf(settings).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
		assertEquals("5", text(R.id.zllm_activity_settings_etv_mobile));

		File cache = new File(ZLLMUtils.getCachePath(settings));
		// The cache must hold files before clearing, or the empty checks below would prove
		// nothing.
		assertTrue(cache.list().length > 0);
		click(settings, R.id.zllm_activity_settings_vg_clearcache);
		assertEquals("缓存清理成功", toast());
		assertEquals("0b", text(R.id.zllm_activity_settings_tv_cachesize));
		assertEquals(0, cache.list().length);
	}

	@Test
	public void changePhoto() throws Exception {
		openSettings();
		click(settings, R.id.zllm_activity_settings_vg_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
		// Supplies a 600 by 450 camera picture and keeps its file for the downloads pick later on.
		File photo = takePhoto(settings, 600, 450);
		Dialog crop = ShadowDialog.getLatestDialog();
		// Half a second of main-looper time lets the crop dialog's queued and delayed work run
		// before any touch arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// a finger drags the picture 30 px right, so the crop takes in its red left strip
		long t = SystemClock.uptimeMillis();
		// The events sit at x 160, 175 and 190, all at y 200, so the drag spans 190 - 160 = 30 px.
		crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 175, 200, 0));
		crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 190, 200, 0));
		crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 190, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		crop.findViewById(R.id.dialog_cut_image_ok_btn).performClick();
		waitFor(() -> "头像更新成功".equals(toast()));
		String face = api.account(USER).optString("face");
		assertTrue(face, face.startsWith("http://img.example/upload/face_"));
		assertEquals(face, app().user.getFace());
		byte[] jpeg = api.file(face);
		Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// Samples a pixel one fiftieth of the width in from the left, at half height. Red above
		// blue shows the red strip was kept in the crop.
		int left = uploaded.getPixel(uploaded.getWidth() / 50, uploaded.getHeight() / 2);
		assertTrue(Integer.toHexString(left), Color.red(left) > Color.blue(left));

		// a picture from the downloads app, whose document id has no "image:" part, is cropped too
		click(settings, R.id.zllm_activity_settings_vg_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
		pick(settings, downloadsDocument(photo));
		Dialog again = ShadowDialog.getLatestDialog();
		// A second crop dialog, not the first one, must be showing with its OK button.
		assertTrue(again != crop && again.isShowing() && again.findViewById(R.id.dialog_cut_image_ok_btn) != null);
	}

	@Test
	public void checkForUpdatesDownloadsAndInstalls() throws Exception {
		openSettings();
		click(settings, R.id.zllm_activity_settings_vg_update);
		// The version check runs in the background, so the test waits for the dialog screen to be
		// started.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent dialogIntent = shadowOf(settings).getNextStartedActivity();
		// The stub offers 1.1, which reaches the dialog as a VersionBean extra.
		assertEquals("1.1", ((VersionBean) dialogIntent.getSerializableExtra("version")).getCode());
		UpdateDialogActivity dialog = next(settings, UpdateDialogActivity.class, dialogIntent);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("升级提示", ((TextView) prompt.findViewById(R.id.dialog_prompt_tv_title)).getText().toString());
		assertEquals("立即更新", ((TextView) prompt.findViewById(R.id.dialog_prompt_btn_ok)).getText().toString());
		prompt.findViewById(R.id.dialog_prompt_btn_ok).performClick();
		// Confirming the prompt finishes the dialog screen and starts the download service.
		assertTrue(dialog.isFinishing());

		Intent download = shadowOf(dialog).getNextStartedService();
		// Started services are read in order, so the version-check service started by the main
		// tabs may come first; it is skipped.
		if (download.getComponent().getClassName().equals(CheckNewVersionService.class.getName())) {
			// the one the main tabs started
			download = shadowOf(dialog).getNextStartedService();
		}
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// Built from the download intent and started with flags 0 and start id 1. The install
		// screen is then awaited on the application.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is saved in the project directory as zllm_ plus the version, and its bytes must
		// equal those the stub served.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(app().DIR_PROJECT, "zllm_1.1.apk"), apk);
		assertArrayEquals(api.apk(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void noNewerVersionAndVersionPartsComparedAsNumbers() throws Exception {
		api.stop();
		api = WebApiStub.start("1.0");
		openSettings();
		click(settings, R.id.zllm_activity_settings_vg_update);
		waitFor(() -> "当前已是最新版本".equals(toast()));
		// Server 1.0 matches the installed v1.0, so a toast reports it and no dialog screen
		// starts.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());

		// 1.10 is newer than 1.9
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
		api.stop();
		api = WebApiStub.start("1.10");
		click(settings, R.id.zllm_activity_settings_vg_update);
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals("1.10", ((VersionBean) shadowOf(settings).getNextStartedActivity().getSerializableExtra("version")).getCode());
	}

	@Test
	public void startUpCheckOpensUpdateDialog() {
		signIn(USER);
		// The start-up check service runs directly after sign-in and must open the update dialog
		// from the application, carrying 1.1.
		Robolectric.buildService(CheckNewVersionService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(app()).getNextStartedActivity();
		assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("1.1", ((VersionBean) dialog.getSerializableExtra("version")).getCode());
	}
}
