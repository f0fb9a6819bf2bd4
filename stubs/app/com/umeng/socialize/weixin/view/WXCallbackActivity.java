/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (com.umeng.socialize), which no
 * registry serves. WeChat is not on this machine, so there is never a share result to take in: the
 * screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
