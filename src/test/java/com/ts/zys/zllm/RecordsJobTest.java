/*
 * Exercises the records tab from sign-in onward: the password lock, the list and its rows, opening
 * a record's detail, and adding or editing records with camera and picker photos. Records and the
 * account's lock_code are set straight on the api before the app loads them, and the checks read
 * the saved results back from it. openRecords fills the main, records and list fields that the
 * helpers use. An editor is opened from the request the records screen started, and
 * returnToRecords hands its result back and advances the clock so the delayed reload runs.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.zllm.ui.AddBingliActivity;
import com.ts.zys.zllm.ui.BingLiFragmentActivity;
import com.ts.zys.zllm.ui.CommonWebFragmentActivity;
import com.ts.zys.zllm.ui.SetCasePwdActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class RecordsJobTest extends AppHarness {

	/**
	 * Image urls stored in records; rows load them as thumbnails.
	 */
	static final String FACE = "http://img.example/upload/doctor_1001.png";
	static final String FACE2 = "http://img.example/upload/doctor_1002.png";

	private ZllmMainTabActivity main;
	private BingLiFragmentActivity records;
	private ListView list;

	/** A record the server already holds. */
	protected JSONObject addRecord(String disease, String... images) throws Exception {
		// The id is "r" followed by the number of records already held, so the first one is r0.
		// add_time is in milliseconds, and the row shows it as 2015-12-13.
		JSONObject record = new JSONObject().put("id", "r" + api.records("UC10002").size()).put("disease", disease)
				.put("add_time", 1450000000000L).put("images", new JSONArray(Arrays.asList(images)));
		// Inserting at index 0 puts the newest record first, matching the server order the checks
		// read.
		api.records("UC10002").add(0, record);
		return record;
	}

	private void openRecords() {
		main = (ZllmMainTabActivity) signIn(USER);
		records = (BingLiFragmentActivity) tab(main, R.id.zllm_activity_main_tab_rb_bingli);
		list = records.findViewById(R.id.base_refresh_list_fragment_listview);
	}

	private String rightTitle() {
		return ((TextView) records.findViewById(R.id.zllm_activity_bingli_title_tv_right)).getText().toString();
	}

	private void unlock(String pwd) {
		type(records, R.id.zllm_fragment_bingli_unlock_etv_pwd, pwd);
		click(records, R.id.zllm_fragment_bingli_unlock_btn_submit);
	}

	/** The answer AddBingliActivity gave reaches the records tab, which reloads a second later. */
	private void returnToRecords(ShadowActivity.IntentForResult request, Activity editor) {
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(records).receiveResult(request.intent, Activity.RESULT_OK, null);
		// idleFor moves the looper clock on by one second, so the delayed reload actually runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void lockedRecordsUnlockThenListAndDetail() throws Exception {
		// A lock_code on the account makes the records tab ask for that password before showing
		// anything.
		api.account(USER).put("lock_code", "1234");
		addRecord("高血压", FACE, FACE2);
		openRecords();
		View unlockView = records.findViewById(R.id.zllm_fragment_bingli_unlock_etv_pwd);
		assertTrue(unlockView.isShown());
		// An empty password and a wrong one each get their own toast. Only the account's lock_code
		// unlocks the tab.
		unlock("");
		assertEquals("请输入云病历访问密码", toast());
		unlock("4321");
		assertEquals("密码错误，请重试", toast());
		unlock("1234");
		assertFalse(unlockView.isShown());
		assertEquals("添加云病历", rightTitle());

		// One record plus the two extra rows makes a count of 3.
		waitFor(() -> list.getAdapter().getCount() == 3 && list.isShown());
		layout(list);
		View row = list.getChildAt(1);
		assertEquals("高血压", ((TextView) row.findViewById(R.id.zllm_adapter_bingli_list_tv_description)).getText().toString());
		assertEquals("2015-12-13", ((TextView) row.findViewById(R.id.zllm_adapter_bingli_list_tv_date)).getText().toString());
		ImageView second = row.findViewById(R.id.zllm_adapter_bingli_list_iv_img02);
		waitFor(() -> second.getDrawable() instanceof BitmapDrawable);
		// The record has two images, so the third slot is INVISIBLE: hidden, but still taking up
		// its space.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.zllm_adapter_bingli_list_iv_img03).getVisibility());

		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(CommonWebFragmentActivity.class.getName(), detail.getComponent().getClassName());
		// The detail url ends in id=r0, the id addRecord gave this record.
		assertTrue(detail.getStringExtra("url").matches("http://m\\.example/kuaiwen/site/zllm/case_detail\\?openid=[\\w-]+&wechat_id=android&id=r0"));
	}

	@Test
	public void addRecordWithPhotos() throws Exception {
		openRecords();
		waitFor(() -> shown(records, R.id.zllm_fragment_bingli_empty_btn_add));
		assertEquals("访问密码", rightTitle());
		click(records, R.id.zllm_fragment_bingli_empty_btn_add);
		ShadowActivity.IntentForResult request = shadowOf(records).getNextStartedActivityForResult();
		AddBingliActivity editor = next(records, AddBingliActivity.class, request.intent);

		// The disease name is checked before the images, so each toast names the first thing
		// missing.
		click(editor, R.id.zllm_view_add_bingli_bottom_btn_submit);
		assertEquals("请输入疾病名称", toast());
		type(editor, R.id.zllm_view_add_bingli_top_etv_disease, "胃炎");
		click(editor, R.id.zllm_view_add_bingli_bottom_btn_submit);
		assertEquals("请选择病历图片", toast());

		// Two 300x300 camera photos are added. Idling a second after each lets delayed work run.
		for (int i = 0; i < 2; i++) {
			click(editor, R.id.zllm_view_add_bingli_bottom_iv_add);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
			takePhoto(editor, 300, 300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		ListView images = editor.findViewById(R.id.zllm_activity_add_bingli_listview);
		layout(images);
		ImageView thumbnail = images.getChildAt(1).findViewById(R.id.zllm_adapter_bingli_imgs_iv_img01);
		waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		images.getChildAt(1).findViewById(R.id.zllm_adapter_bingli_imgs_iv_delete02).performClick();
		// After deleting one of the two photos the count is 3, and the saved record below holds
		// one image.
		assertEquals(3, images.getAdapter().getCount());

		// back asks before leaving; cancel stays
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_cancel).performClick();
		assertFalse(editor.isFinishing());

		click(editor, R.id.zllm_view_add_bingli_bottom_btn_submit);
		waitFor(editor::isFinishing);
		// The new record is first in the server list, and its one image was uploaded with a
		// non-empty body.
		JSONObject saved = api.records("UC10002").get(0);
		assertEquals("胃炎", saved.getString("disease"));
		assertEquals(1, saved.getJSONArray("images").length());
		assertTrue(api.file(saved.getJSONArray("images").getString(0)).length > 0);

		returnToRecords(request, editor);
		waitFor(() -> list.getAdapter().getCount() == 3 && list.isShown());
	}

	@Test
	public void editRecordKeepsOldImagesAndAddsNew() throws Exception {
		addRecord("感冒", FACE);
		openRecords();
		waitFor(() -> list.getAdapter().getCount() == 3 && list.isShown());
		layout(list);
		list.getChildAt(1).findViewById(R.id.zllm_adapter_bingli_list_tv_edit).performClick();
		ShadowActivity.IntentForResult request = shadowOf(records).getNextStartedActivityForResult();
		// An edit uses REQUEST_CODE_EDIT_BINGLI, and the editor opens filled in with the record's
		// disease.
		assertEquals(BingLiFragmentActivity.REQUEST_CODE_EDIT_BINGLI, request.requestCode);
		AddBingliActivity editor = next(records, AddBingliActivity.class, request.intent);
		TextView disease = editor.findViewById(R.id.zllm_view_add_bingli_top_etv_disease);
		assertEquals("感冒", disease.getText().toString());

		click(editor, R.id.zllm_view_add_bingli_bottom_iv_add);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
		File photo = takePhoto(editor, 300, 300);
		// one from the downloads app, whose document id has no "image:" part
		click(editor, R.id.zllm_view_add_bingli_bottom_iv_add);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
		// The picker answers with a downloads document for the same photo, so two new images
		// follow the kept one.
		pick(editor, downloadsDocument(photo));
		type(editor, R.id.zllm_view_add_bingli_top_etv_disease, "重感冒");
		click(editor, R.id.zllm_view_add_bingli_bottom_btn_submit);
		waitFor(editor::isFinishing);

		JSONObject saved = api.records("UC10002").get(0);
		assertEquals("重感冒", saved.getString("disease"));
		JSONArray images = saved.getJSONArray("images");
		assertEquals(3, images.length());
		// The old image keeps its url and its first place. The two new ones are fresh uploads.
		assertEquals(FACE, images.getString(0));
		assertTrue(images.getString(1).startsWith("http://img.example/upload/case_"));
		assertTrue(images.getString(2).startsWith("http://img.example/upload/case_"));

		returnToRecords(request, editor);
		waitFor(() -> "重感冒".equals(((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.zllm_adapter_bingli_list_tv_description)).getText().toString()));
	}

	@Test
	public void casePasswordSetChangedAndStillUnlocksAfterRestart() throws Exception {
		addRecord("感冒", FACE);
		main = (ZllmMainTabActivity) signIn(USER);
		Activity settings = tab(main, R.id.zllm_activity_main_tab_rb_settings);
		click(settings, R.id.zllm_activity_settings_vg_casepwd);
		SetCasePwdActivity set = next(settings, SetCasePwdActivity.class);
		// With no password set yet, the old-password field is hidden.
		assertFalse(set.findViewById(R.id.zllm_activity_set_case_pwd_etv_oldpwd).isShown());
		type(set, R.id.zllm_activity_set_case_pwd_etv_newpwd, "1111");
		type(set, R.id.zllm_activity_set_case_pwd_etv_confirm_newpwd, "1111");
		click(set, R.id.zllm_activity_set_case_pwd_btn_ok);
		waitFor(set::isFinishing);
		assertEquals("1111", api.account(USER).optString("lock_code"));

		click(settings, R.id.zllm_activity_settings_vg_casepwd);
		SetCasePwdActivity change = next(settings, SetCasePwdActivity.class);
		type(change, R.id.zllm_activity_set_case_pwd_etv_oldpwd, "0000");
		type(change, R.id.zllm_activity_set_case_pwd_etv_newpwd, "2222");
		type(change, R.id.zllm_activity_set_case_pwd_etv_confirm_newpwd, "2222");
		click(change, R.id.zllm_activity_set_case_pwd_btn_ok);
		// A wrong old password is refused with a toast, and the screen stays open for another try.
		waitFor(() -> "原访问密码错误".equals(toast()));
		type(change, R.id.zllm_activity_set_case_pwd_etv_oldpwd, "1111");
		click(change, R.id.zllm_activity_set_case_pwd_btn_ok);
		waitFor(change::isFinishing);
		assertEquals("2222", api.account(USER).optString("lock_code"));

		// the app starts again and restores the user from what it saved
		app().onCreate();
		records = Robolectric.buildActivity(BingLiFragmentActivity.class).setup().get();
		unlock("1111");
		assertEquals("密码错误，请重试", toast());
		unlock("2222");
		assertFalse(records.findViewById(R.id.zllm_fragment_bingli_unlock_etv_pwd).isShown());
	}
}
