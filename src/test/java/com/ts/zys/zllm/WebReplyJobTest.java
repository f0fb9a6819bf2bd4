/*
 * Follows a reply from the doctors tab into the web page screen. Page starts and titles are fed to
 * the WebView's clients by hand. Replies are typed or attached as pictures, then checked on the
 * web stub and in the addresses the WebView is told to load. A first reply reloads the page with a
 * conversation id, later ones are appended through javascript, and back first walks the page
 * history.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.zllm.ui.CommonWebFragmentActivity;
import com.ts.zys.zllm.ui.DoctorsFragmentActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Map;

public class WebReplyJobTest extends AppHarness {

	/**
	 * Set by openDoctorPage before any use.
	 */
	private CommonWebFragmentActivity web;
	private WebView webView;

	/** Opens the first local doctor's page from the doctors tab. */
	private String openDoctorPage() {
		loadPage("http://m.example/kuaiwen/site/zllm/doctor_add?code_id=doc1&user_code=UC10002");
		ZllmMainTabActivity main = (ZllmMainTabActivity) signIn(USER);
		DoctorsFragmentActivity doctors = (DoctorsFragmentActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = doctors.findViewById(R.id.base_refresh_list_fragment_listview);
		// The list is laid out first so that child 1 exists to be clicked at position 1.
		waitFor(() -> list.getAdapter().getCount() == 3 && list.isShown());
		layout(list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		web = next(doctors, CommonWebFragmentActivity.class);
		webView = web.findViewById(R.id.zllm_base_webview);
		// Returns the address the WebView was last told to load, the doctor's page.
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** The WebView starts loading a page and learns its title. */
	private void pageStarts(String url, String title) {
		ShadowWebView page = shadowOf(webView);
		// ShadowWebView loads no page, so the screen's own clients are called directly. Waiting on
		// true then drains the main looper.
		page.getWebViewClient().onPageStarted(webView, url, null);
		page.getWebChromeClient().onReceivedTitle(webView, title);
		waitFor(() -> true);
	}

	private void reply(String text) {
		type(web, R.id.zllm_bottom_reply_edittext, text);
		click(web, R.id.zllm_bottom_reply_btn);
	}

	@Test
	public void repliesPostAndReloadOrAppend() throws Exception {
		String url = openDoctorPage();
		// The doctor's page address ends with the doctor id that the chat address below also uses.
		assertTrue(url, url.endsWith("&doc_id=1001"));
		View replyBar = web.findViewById(R.id.zllm_bottom_reply_btn);
		pageStarts(url, "");
		assertFalse(replyBar.isShown());
		// An empty title shows as a fixed placeholder, and the reply bar stays hidden off the chat
		// page.
		assertEquals("未知标题", ((TextView) web.findViewById(R.id.title_tv_text)).getText().toString());

		String chat = "http://m.example/kuaiwen/site/zllm/chat?doc_id=1001&show_reply=1&empty=";
		pageStarts(chat, "王建国");
		assertEquals("王建国", ((TextView) web.findViewById(R.id.title_tv_text)).getText().toString());
		// A chat address with show_reply=1 shows the reply bar.
		assertTrue(replyBar.isShown());

		reply(" ");
		assertEquals("请输入回复内容", toast());
		// A blank reply is refused before anything is sent.
		assertEquals(0, api.replies().size());

		// the first reply opens a conversation: the page reloads with its ask_id
		reply("谢谢医生");
		waitFor(() -> !shadowOf(webView).getLastLoadedUrl().equals(url));
		Map<String, String> sent = api.replies().get(0);
		assertEquals("1001", sent.get("doc_id"));
		assertEquals("1", sent.get("show_reply"));
		// The chat address's query parameters go out with the reply, except empty=, which has no
		// value.
		assertFalse(sent.containsKey("empty"));
		assertEquals("10002", sent.get("uid"));
		assertEquals("UC10002", sent.get("user_code"));
		assertEquals("zllm", sent.get("app"));
		// The text is sent wrapped in a paragraph tag.
		assertEquals("<p>谢谢医生</p>", sent.get("content"));
		String reloaded = shadowOf(webView).getLastLoadedUrl();
		// The reload is the chat address with &ask_id and digits appended, and the input is
		// cleared.
		assertTrue(reloaded, reloaded.matches(java.util.regex.Pattern.quote(chat) + "&ask_id=\\d+"));
		assertEquals("", ((TextView) web.findViewById(R.id.zllm_bottom_reply_edittext)).getText().toString());

		// in the conversation a reply is appended by the page's javascript
		pageStarts(reloaded, "王建国");
		click(web, R.id.zllm_bottom_reply_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_start_camera).performClick();
		File photo = takePhoto(web, 200, 200);
		// In a conversation the picture is uploaded, and the page is told through a javascript:
		// address to append the message.
		waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
		String img = api.replies().get(1).get("content");
		assertTrue(img, img.startsWith("<img src=\"http://img.example/upload/reply_"));
		// The call is append_msg with the sent img tag as its quoted argument.
		assertEquals("javascript:append_msg('" + img + "')", shadowOf(webView).getLastLoadedUrl());

		// a picture from the downloads app is sent; then one that app has no file for sends nothing
		click(web, R.id.zllm_bottom_reply_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
		pick(web, downloadsDocument(photo));
		waitFor(() -> api.replies().size() == 3);
		click(web, R.id.zllm_bottom_reply_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_pic_btn_select).performClick();
		// A downloads document named gone.jpg has no file behind it, so the pick fails with a
		// toast.
		pick(web, DocumentsContract.buildDocumentUri(Downloads.AUTHORITY, "gone.jpg"));
		assertEquals("操作失败,请重试...", toast());
		// Draining the looper shows no late reply follows, so the count stays at 3.
		waitFor(() -> true);
		assertEquals(3, api.replies().size());

		// back walks the page history before it leaves
		shadowOf(webView).setCanGoBack(true);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With history present, back goes back once and the screen stays open.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(webView).setCanGoBack(false);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}
}
