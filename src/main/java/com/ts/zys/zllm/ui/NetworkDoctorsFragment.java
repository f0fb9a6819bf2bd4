/*
 * Loads one web page whose query string carries the user id encoded by DesUtil, the app version
 * code and the uuid. Only that exact URL is allowed to load inside the WebView. Any other link is
 * opened in a new CommonWebFragmentActivity.
 */
package com.ts.zys.zllm.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ts.zys.utils.des.DesUtil;

public class NetworkDoctorsFragment extends BaseWebFragment
{
	public static NetworkDoctorsFragment newInstance()
	{
		return new NetworkDoctorsFragment();
	}

	@Override
	protected void onStart(WebView view, String url, Bitmap favicon)
	{
		super.onStart(view, url, favicon);
		this.curUrl = url;
	}

	private String pageUrl;

	@Override
	protected void loadUrl(WebView webview)
	{
		try
		{
			pageUrl = "http://m.clinic.example/kuaiwen/site/user/jump_tel_ask?" + getParams();
			webview.loadUrl(pageUrl);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 加密后的openid，app版本号，uuid
	 */
	private String getParams() throws Exception
	{
		String openid = DesUtil.encode("app" + zysApp.user.getUid());
		
		return "openid=" + openid + "&wechat_id=android&os=2&app=zllm"
				+ "&version=" + zysApp.versionCode + "&uuid=" + zysApp.uuid;
	}

	@Override
	protected boolean shouldOverrideUrl(WebView view, String url)
	{
		boolean override = true;
		// Only an exact string match with the loaded page URL stays here. A URL that differs even
		// in one query parameter is opened in a new activity.
		if (this.pageUrl.equals(url))
		{
			// 如果当前是在电话问讯页面,那就允许webview继续加载
			override = false;
		}
		else
		{
			Intent intent = new Intent(activity, CommonWebFragmentActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			override = true;
		}
		return override;
	}
}
