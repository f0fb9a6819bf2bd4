/*
 * Loads the address supplied by the host CommonWebFragmentActivity and exposes a JavaScript bridge
 * named ZLLMInjectedObject. It also forwards page titles, reply-bar state and add-doctor requests
 * to the host. Bridge methods run on a WebView background thread, so they only post to jsHandler,
 * which does the work on its own thread: it asks the host to add a doctor, or broadcasts a
 * record-click intent with doc_id. onStart keeps curUrl equal to the last started page, so retry
 * and refresh reload that page.
 */
package com.ts.zys.zllm.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ts.zys.zllm.ZllmConstants;

/**
 * 公共的webview
 * 
 */
public class CommonWebFragment extends BaseWebFragment {

	private static final int MSG_WHAT_DO_ADD_DOCTOR = 1;
	private static final int MSG_WHAT_ON_RECORD_ITEM_CLICK = 2;
	
	private Handler jsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_DO_ADD_DOCTOR:
				String doc_id = (String) msg.obj;
				doAddDoctor(doc_id);
				break;
			case MSG_WHAT_ON_RECORD_ITEM_CLICK:
				//接到js回调后，发送广播通知历史记录条目被点击
				Intent intent = new Intent(ZllmConstants.ZLLM_INTENT_ACTION_ON_RECORD_ITEM_CLICK);
				intent.putExtra("doc_id", String.valueOf(msg.obj));
				activity.sendBroadcast(intent);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void loadUrl(WebView webview) {
		// The host is asked only while curUrl is empty. After a page starts, onStart overwrites
		// curUrl, so later refreshes reload the last started page rather than the first address.
		if (TextUtils.isEmpty(curUrl)) {
			curUrl = ((CommonWebFragmentActivity) activity).getUrl();

		}

		// With no address, a toast is shown and the WebView is left unloaded.
		if (TextUtils.isEmpty(curUrl)) {
			Toast.makeText(activity.getApplicationContext(), "页面访问路径错误",
					Toast.LENGTH_SHORT).show();
		} else {
			webview.loadUrl(curUrl);
		}
	}
	
	@Override
	protected void setWebView(WebView webview) {
		super.setWebView(webview);
		// The second argument is the global name that page scripts call the bridge by.
		webview.addJavascriptInterface(new ZLLMInjectedObject(), "ZLLMInjectedObject");

	}
	
	class ZLLMInjectedObject {
		
		@Override
		public String toString() {
			return "ZLLMInjectedObject";
		}
		
		@JavascriptInterface
		public void onAddDoctor(String doc_id) {
			Message msg = jsHandler.obtainMessage();
			msg.what = MSG_WHAT_DO_ADD_DOCTOR;
			msg.obj = doc_id;
			jsHandler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void onRecordItemClick(String doc_id) {
			Message msg = jsHandler.obtainMessage();
			msg.what = MSG_WHAT_ON_RECORD_ITEM_CLICK;
			msg.obj = doc_id;
			jsHandler.sendMessage(msg);
		}
	}

	@Override
	protected void setTitleText(WebView webview, String title) {
		super.setTitleText(webview, title);
		//把标题传给activity处理，区别对待
		((CommonWebFragmentActivity)activity).setTitleText(title);
	}

	@Override
	protected void onStart(WebView view, String url, Bitmap favicon) {
		super.onStart(view, url, favicon);
		curUrl = url;

		// Query text after the first "?" is passed on only when the url contains show_reply. For
		// example, "page?id=5&show_reply=1" gives "id=5&show_reply=1", while any other url gives
		// an empty string.
		String replyParams = !TextUtils.isEmpty(url) && url.contains("?") && url.contains("show_reply") ? url.substring(url.indexOf("?") + 1) : "";
		((CommonWebFragmentActivity)activity).showOrHideBottomReply(replyParams);
	}
	
	/**
	 * 直接执行页面中的js，刷新聊天记录
	 * @param content 新追加的聊天记录的html内容
	 */
	public void refreshWithJs(String content) {
		// 转义后作为js字符串字面量传入
		String safeContent = content == null ? null : content.replace("\\", "\\\\")
				.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are escaped first so the ones added later are not doubled again. For
		// example, it's becomes it\'s inside the single-quoted argument.
		webview.loadUrl("javascript:append_msg('" + safeContent + "')");
	}
	
	public void doAddDoctor(String doc_id){
		((CommonWebFragmentActivity)activity).doAddDoctor(doc_id);
	}
}
