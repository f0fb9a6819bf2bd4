/*
 * Drives the doctors tab the way a user does: doctors are added on the server, then the app's list
 * is read, long-pressed, tapped, pulled to refresh and marked by new-message broadcasts.
 * openDoctors signs in and fills the main, doctors and list fields that the other helpers and
 * assertions use, so it must run before them. Rows come from the adapter or, once layout has run,
 * from the list's children. The web screens are driven by calling their javascript object through
 * reflection, in place of real page script.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.zllm.ui.CommonWebFragmentActivity;
import com.ts.zys.zllm.ui.DoctorsFragmentActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;
import com.zxing.android.qrscan.MipcaActivityCapture;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DoctorsJobTest extends AppHarness {

	/**
	 * openDoctors sets these three; tests that sign in by themselves set only main and doctors.
	 */
	private ZllmMainTabActivity main;
	private DoctorsFragmentActivity doctors;
	private ListView list;

	private void addDoctor(String code) {
		// Loading the doctor_add page with a code registers that doctor for user code UC10002 on
		// the server, as the later list counts show. The page's html is dropped.
		loadPage("http://m.example/kuaiwen/site/zllm/doctor_add?code_id=" + code + "&user_code=UC10002");
	}

	private void openDoctors(int expected) {
		main = (ZllmMainTabActivity) signIn(USER);
		doctors = (DoctorsFragmentActivity) main.getLocalActivityManager().getCurrentActivity();
		list = doctors.findViewById(R.id.base_refresh_list_fragment_listview);
		View hint = doctors.findViewById(R.id.zllm_activity_doctors_fragment_local).findViewById(R.id.page_tv_hint);
		// The adapter holds two rows besides the doctors, one of them before the first doctor, so
		// doctor n sits at position n. Three doctors therefore give a count of 5. With none
		// expected, the wait is for the empty hint.
		waitFor(() -> expected == 0 ? hint.isShown() : list.getAdapter().getCount() == expected + 2 && list.isShown());
		// Without a layout pass the list has no child views, and getChildAt would return null.
		layout(list);
	}

	private String name(int position) {
		// A new row view is built from the adapter instead of reading a child, so this also works
		// after the data changed and before the next layout.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.zllm_adapter_doctor_list_tv_name)).getText().toString();
	}

	private List<String> serverDoctors() {
		List<String> names = new ArrayList<String>();
		// Names come from the server's own list, so the check proves a delete reached the server
		// and not only the screen.
		for (JSONObject doctor : api.localDoctors("UC10002")) {
			names.add(doctor.optString("realname"));
		}
		return names;
	}

	/** The WebView page calls the app's javascript object, as the doctor_add and detail pages do. */
	private static void callPage(CommonWebFragmentActivity web, String method, String arg) throws Exception {
		WebView webView = web.findViewById(R.id.zllm_base_webview);
		// Robolectric's WebView shadow keeps each object given to addJavascriptInterface under its
		// name. Reflection then calls the method as page script would, and setAccessible lets the
		// call through even when the object's class is not public.
		Object js = shadowOf(webView).getJavascriptInterface("ZLLMInjectedObject");
		Method m = js.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(js, arg);
	}

	@Test
	public void localDoctorsListDeleteTapAndRefresh() {
		addDoctor("doc1");
		addDoctor("doc2");
		addDoctor("doc3");
		openDoctors(3);
		assertEquals("孙明", name(1));
		ImageView photo = (ImageView) list.getChildAt(1).findViewById(R.id.zllm_adapter_doctor_list_iv_photo);
		// The photo arrives asynchronously; it counts as loaded only once the view holds a
		// BitmapDrawable.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

		// a long press on the second doctor, then OK
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.dialog_prompt_btn_ok).performClick();
		// The count drops from 5 to 4 only after the server answers the delete, and the prompt
		// closes.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertFalse(prompt.isShowing());
		assertEquals("[孙明, 王建国]", serverDoctors().toString());
		assertEquals("王建国", name(2));

		// Tapping a row opens the doctor's detail page in CommonWebFragmentActivity, with the url
		// carrying that doctor's doc_id.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(doctors).getNextStartedActivity();
		assertEquals(CommonWebFragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url").startsWith("http://m.clinic.example/kuaiwen/site/zllm/doctor_detail?openid="));
		assertTrue(detail.getStringExtra("url").endsWith("&doc_id=1003"));

		// pull down past the header and let go
		addDoctor("doc2");
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves to y 300, well past the header, before it is
		// lifted; releasing there starts the reload.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		waitFor(() -> list.getAdapter().getCount() == 5);
		// The re-added doctor is now the newest, so it takes position 1.
		assertEquals("赵丽", name(1));
	}

	@Test
	public void noLocalDoctorsShowsHint() {
		main = (ZllmMainTabActivity) signIn(USER);
		doctors = (DoctorsFragmentActivity) main.getLocalActivityManager().getCurrentActivity();
		TextView hint = doctors.findViewById(R.id.zllm_activity_doctors_fragment_local).findViewById(R.id.page_tv_hint);
		waitFor(hint::isShown);
		assertEquals("您还没有添加本地医生，赶快去扫描添加吧～～～", hint.getText().toString());
	}

	@Test
	public void addDoctorByQrCode() throws Exception {
		openDoctors(0);
		click(doctors, R.id.zllm_activity_doctors_btn_scan_doctor);
		ShadowActivity.IntentForResult scan = shadowOf(doctors).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		// The scanner's answer carries the scanned text under "result"; the add page url that
		// follows has code_id=doc2, the last part of that text.
		shadowOf(doctors).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://qr.example/doc2"));

		ShadowActivity.IntentForResult add = shadowOf(doctors).getNextStartedActivityForResult();
		String url = add.intent.getStringExtra("url");
		assertTrue(url, url.startsWith("http://m.example/kuaiwen/site/zllm/doctor_add?openid="));
		assertTrue(url, url.contains("&code_id=doc2&user_code=UC10002&"));
		// The add page was started for a result, so the doctors screen can react when it finishes.
		CommonWebFragmentActivity web = next(doctors, CommonWebFragmentActivity.class, add.intent);
		WebView webView = web.findViewById(R.id.zllm_base_webview);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		String page = loadPage(url);
		assertTrue(page, page.contains("onAddDoctor('1002')"));
		// The page's onAddDoctor call is what closes the web screen with RESULT_OK.
		callPage(web, "onAddDoctor", "1002");
		waitFor(web::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

		// The web screen's result is passed to the doctors screen by hand, and the list reloads to
		// one doctor, a count of 3.
		shadowOf(doctors).receiveResult(add.intent, Activity.RESULT_OK, null);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("赵丽", name(1));
	}

	@Test
	public void unreadMarksFollowMessagesAndReading() throws Exception {
		addDoctor("doc1");
		addDoctor("doc2");
		openDoctors(2);
		View tabMark = main.findViewById(R.id.zllm_activity_main_tab_iv_new_doctors);
		assertFalse(tabMark.isShown());

		// doc1 was added first, so doc_id 1001 sits at position 2. Its row mark and the tab mark
		// both light up.
		main.sendBroadcast(new Intent(ZllmConstants.ZLLM_INTENT_ACTION_ON_RECEIVED_NEW_MSG).putExtra("doc_id", "1001"));
		waitFor(tabMark::isShown);
		layout(list);
		assertTrue(list.getChildAt(2).findViewById(R.id.zllm_adapter_doctor_list_iv_new).isShown());
		assertFalse(list.getChildAt(1).findViewById(R.id.zllm_adapter_doctor_list_iv_new).isShown());
		// a second message before reading counts once
		main.sendBroadcast(new Intent(ZllmConstants.ZLLM_INTENT_ACTION_ON_RECEIVED_NEW_MSG).putExtra("doc_id", "1001"));
		// A condition that is always true makes waitFor idle the main looper exactly once, so the
		// broadcast gets handled.
		waitFor(() -> true);
		// the other doctor's page, with nothing unread, leaves the mark
		list.performItemClick(list.getChildAt(1), 1, 1);
		callPage(next(doctors, CommonWebFragmentActivity.class), "onRecordItemClick", "1002");
		waitFor(() -> true);
		assertTrue(tabMark.isShown());

		// the doctor's page reports the message read
		list.performItemClick(list.getChildAt(2), 2, 2);
		CommonWebFragmentActivity web = next(doctors, CommonWebFragmentActivity.class);
		// Reading 1001 clears it. Because the second message counted once, this one read leaves
		// nothing unread and the tab mark hides.
		callPage(web, "onRecordItemClick", "1001");
		waitFor(() -> !tabMark.isShown());
	}

	@Test
	public void networkDoctorsTab() {
		openDoctors(0);
		click(doctors, R.id.zllm_activity_doctors_rb_network);
		View network = doctors.findViewById(R.id.zllm_activity_doctors_fragment_network);
		waitFor(network::isShown);
		assertFalse(doctors.findViewById(R.id.zllm_activity_doctors_btn_scan_doctor).isShown());
		WebView webView = network.findViewById(R.id.zllm_base_webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The loaded url carries an openid and ends with the application's uuid.
		assertTrue(url, url.matches("http://m\\.clinic\\.example/kuaiwen/site/user/jump_tel_ask\\?openid=[\\w-]+"
				+ "&wechat_id=android&os=2&app=zllm&version=1&uuid=" + app().uuid));

		// The page's own url loads in place. Any other link is taken over and opened in a new
		// screen, with the link as its "url" extra.
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.clinic.example/tel/1001"));
		Intent other = shadowOf(doctors).getNextStartedActivity();
		assertEquals("http://m.clinic.example/tel/1001", other.getStringExtra("url"));
	}
}
