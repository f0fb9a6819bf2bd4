/*
 * Hosts a WebView inside a fragment layout and sets it up with JavaScript on and an extended user
 * agent, while subclasses choose what to load through the abstract loadUrl. The chrome client and
 * view client wrap their WebView callbacks in WebBean objects and post them to webHandler.
 * webHandler then calls the overridable onStart, onFinished, onProgress and onError hooks. By
 * default those hooks drive the progress bar, and on error they swap the WebView for an error text
 * that reloads curUrl when tapped. onCreateView must call setViews before setWebView and loadUrl,
 * because setViews fills the webview field they receive.
 */
package com.ts.zys.zllm.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZLLMApplication;

/**
 * 公共的webview
 * 
 */
public abstract class BaseWebFragment extends Fragment {

	/**
	 * Message codes for webHandler: each WebView callback posts one, and handleMessage switches on
	 * it to pick the hook.
	 */
	private static final int HANDLER_MSG_WEBVIEW_ON_PAGE_START = 1;
	private static final int HANDLER_MSG_WEBVIEW_ON_PAGE_FINISH = 2;
	private static final int HANDLER_MSG_WEBVIEW_ON_PROGRESS = 3;
	private static final int HANDLER_MSG_WEBVIEW_ON_ERROR = 4;

	protected Activity activity;
	protected ZLLMApplication zysApp;

	protected ViewGroup vgPageContent;// fragment的主体布局
	protected WebView webview;
	protected ProgressBar progressBar;
	protected TextView tvError;

	/**
	 * Starts as an empty string rather than null. This class only reads it on the retry tap, and
	 * subclasses keep it up to date.
	 */
	protected String curUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, so activity and zysApp are set before onCreateView and every hook that
		// uses them.
		initVariables();
	}
	
	protected void initVariables(){
		activity = getActivity();
		zysApp = (ZLLMApplication) activity.getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		vgPageContent = (ViewGroup) inflater.inflate(
				R.layout.zllm_base_web_view_layout, container, false);

		// Order matters: setViews assigns webview, and the next two calls receive that field.
		// Swapping them would pass null.
		setViews();
		setWebView(webview);
		loadUrl(webview);

		return vgPageContent;
	}

	protected void setViews() {

		webview = (WebView) vgPageContent.findViewById(R.id.zllm_base_webview);
		progressBar = (ProgressBar) vgPageContent
				.findViewById(R.id.zllm_base_webview_progress);
		tvError = (TextView) vgPageContent
				.findViewById(R.id.zllm_base_webview_tv_error);
		// Retry tap undoes onError: it shows the WebView again, hides the text and reloads curUrl
		// directly instead of calling loadUrl.
		tvError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				webview.loadUrl(curUrl);
			}
		});

	}

	protected void setWebView(WebView webview) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Appends a fixed token to the platform's default agent instead of replacing it, so the
		// stock agent text is kept.
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ " zhjkykwzs");

		webview.setWebChromeClient(new MyWebChromeClient());
		webview.setWebViewClient(new MyWebviewClient());
	}

	/**
	 * Called once from onCreateView and again on every refresh, so implementations must handle
	 * repeated calls.
	 */
	protected abstract void loadUrl(WebView webview);

	/**
	 * Empty hook; MyWebChromeClient calls it directly on each received title, without going
	 * through webHandler.
	 */
	protected void setTitleText(WebView webview, String title) {

	}

	/**
	 * Used with 0 on page start and with each progress value after that; visibility is only
	 * changed when the bar is not already shown.
	 */
	protected void showLoading(int progress) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(progress);
	}

	protected void dismissLoading() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Re-runs the subclass's loadUrl rather than WebView.reload, so the subclass decides which
	 * address is loaded again.
	 */
	public void refresh() {
		loadUrl(webview);
	}

	public void goForward() {
		// The null check lets callers use these navigation methods before onCreateView has
		// assigned webview.
		if (webview != null && webview.canGoForward()) {
			webview.goForward();
		}
	}

	public void goBack() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		}
	}

	public boolean canGoForward() {
		return webview != null && webview.canGoForward();
	}

	public boolean canGoBack() {
		return webview != null && webview.canGoBack();
	}

	protected void onStart(WebView view, String url, Bitmap favicon) {
		showLoading(0);
	}

	protected void onFinished(WebView view, String url) {
		dismissLoading();
	}

	protected void onProgress(WebView view, int newProgress) {
		showLoading(newProgress);
	}

	/**
	 * Hides the page and shows tvError; tapping tvError reverses this and reloads curUrl.
	 */
	protected void onError(WebView view, int errorCode, String description,
			String failingUrl) {

		dismissLoading();
		webview.setVisibility(View.GONE);
		tvError.setVisibility(View.VISIBLE);
	}

	/**
	 * Returning false lets the WebView load the url itself; subclasses return true to take over.
	 */
	protected boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

	/**
	 * Carries callback arguments through Message.obj. Only the fields for that message type are
	 * filled, and the rest keep their defaults of null or 0.
	 */
	static class WebBean {
		WebView view;
		String url;
		Bitmap favicon;

		int newProgress;

		int errorCode;
		String errorDescription;

	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			WebBean bean = new WebBean();
			bean.view = view;
			bean.newProgress = newProgress;

			Message msg = webHandler.obtainMessage(
					HANDLER_MSG_WEBVIEW_ON_PROGRESS, bean);
			webHandler.sendMessage(msg);

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			
			// Titles skip the handler and reach setTitleText on the WebView's callback thread.
			setTitleText(view, title);
		}
	}

	public class MyWebviewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			WebBean bean = new WebBean();
			bean.view = view;
			bean.url = url;
			Message msg = webHandler.obtainMessage(
					HANDLER_MSG_WEBVIEW_ON_PAGE_FINISH, bean);
			webHandler.sendMessage(msg);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			WebBean bean = new WebBean();
			bean.view = view;
			bean.url = url;
			bean.favicon = favicon;
			Message msg = webHandler.obtainMessage(
					HANDLER_MSG_WEBVIEW_ON_PAGE_START, bean);
			webHandler.sendMessage(msg);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			WebBean bean = new WebBean();
			bean.view = view;
			bean.errorCode = errorCode;
			bean.errorDescription = description;
			bean.url = failingUrl;

			Message msg = webHandler.obtainMessage(HANDLER_MSG_WEBVIEW_ON_ERROR,
					bean);
			webHandler.sendMessage(msg);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Answered synchronously, because the WebView needs the boolean before this method
			// returns and a posted message could not supply it.
			return shouldOverrideUrl(view, url);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment. Hooks
	 * therefore run there, after the client callback has already returned.
	 */
	Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			WebBean bean = (WebBean) msg.obj;

			switch (msg.what) {
			case HANDLER_MSG_WEBVIEW_ON_PAGE_START:
				onStart(bean.view, bean.url, bean.favicon);
				break;
			case HANDLER_MSG_WEBVIEW_ON_PAGE_FINISH:
				onFinished(bean.view, bean.url);
				break;
			case HANDLER_MSG_WEBVIEW_ON_PROGRESS:
				onProgress(bean.view, bean.newProgress);
				break;
			case HANDLER_MSG_WEBVIEW_ON_ERROR:
				onError(bean.view, bean.errorCode, bean.errorDescription,
						bean.url);
				break;

			default:
				break;
			}
		}
	};
}
