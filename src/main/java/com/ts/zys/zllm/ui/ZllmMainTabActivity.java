/*
 * Runs the main screen: a TabHost holding three child activities (DoctorsFragmentActivity,
 * BingLiFragmentActivity, SettingsActivity), switched by a RadioGroup. onCreate registers two
 * broadcast receivers, binds the JPush alias and tags, inflates the layout, builds the tabs and
 * starts CheckNewVersionService. A logout broadcast opens LoginActivity, broadcasts a finish-all
 * action and closes this screen. Show and hide broadcasts toggle the ivNewsDoc image. Back opens a
 * confirm dialog whose OK button ends the process. onDestroy unregisters both receivers.
 */
package com.ts.zys.zllm.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ts.zys.commons.Constants;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.utils.AnimUtil;
import com.ts.zys.utils.DialogUtil;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZLLMApplication;
import com.ts.zys.zllm.ZllmConstants;
import com.ts.zys.zllm.service.CheckNewVersionService;

import java.util.Set;
import java.util.TreeSet;

public class ZllmMainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private TabHost mTabHost;
	private RadioGroup rgTabs;
	private ImageView ivNewsDoc;

	private static final String ZLLM_TAB_DOCTORS = "zllm_tab_doctors";
	private static final String ZLLM_TAB_BINGLI = "zllm_tab_bingli";
	private static final String ZLLM_TAB_SETTINGS = "zllm_tab_settings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerReceiver(logoutReceiver, new IntentFilter(
				Constants.ZLLM_INTENT_ACTION_LOGOUT));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ZllmConstants.ZLLM_INTENT_ACTION_SHOW_TAB_NEW_MSG);
		intentFilter.addAction(ZllmConstants.ZLLM_INTENT_ACTION_HIDE_TAB_NEW_MSG);

		registerReceiver(showOrHideNewReceiver, intentFilter);

		initJPush();

		setContentView(R.layout.zllm_activity_main_tab_layout);
		ivNewsDoc = (ImageView) findViewById(R.id.zllm_activity_main_tab_iv_new_doctors);
		mTabHost = getTabHost();
		rgTabs = (RadioGroup) findViewById(R.id.zllm_activity_main_tab_rg_tabs);
		rgTabs.setOnCheckedChangeListener(this);

		populateTabItems();

		startService(new Intent(getApplicationContext(),
				CheckNewVersionService.class));
	}

	private void initJPush() {
		ZLLMApplication apl = (ZLLMApplication) getApplication();
		Set<String> tags = new TreeSet<String>();
		// The only tag is the app's version code as text, e.g. versionCode 5 gives the tag "5".
		// The alias is the user code, so apl.user must be non-null here.
		tags.add(String.valueOf(apl.versionCode));
		JPushInterface.setAliasAndTags(getApplicationContext(),
				apl.user.getZllm_user_code(), tags, new TagAliasCallback(){

					@Override
					public void gotResult(int result, String alias,
							Set<String> resultTags) {
						System.out.println("application: " + result + "   | " + alias
								+ "  | " + resultTags);
					}
				});
	}

	private void populateTabItems() {
		Intent intentDoctors = new Intent(this, DoctorsFragmentActivity.class);
		Intent intentBingli = new Intent(this, BingLiFragmentActivity.class);
		Intent intentSettings = new Intent(this, SettingsActivity.class);

		// The order of these calls fixes the tab indices 0, 1 and 2 that onCheckedChanged passes
		// to setCurrentTab. Reordering them breaks that mapping.
		addTabItem(ZLLM_TAB_DOCTORS, R.drawable.zllm_bg_maintab_doctors,
				intentDoctors);
		addTabItem(ZLLM_TAB_BINGLI, R.drawable.zllm_bg_maintab_bingli,
				intentBingli);
		addTabItem(ZLLM_TAB_SETTINGS, R.drawable.zllm_bg_maintab_settings,
				intentSettings);
	}

	/**
	 * 向Tabhost添加组件
	 * 
	 * @param tag
	 * @param indicatorResId
	 * @param indicatorIntent
	 */
	private void addTabItem(String tag, int indicatorResId, Intent indicatorIntent) {
		ImageView mIndicatorView = new ImageView(this);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag)
				.setIndicator(mIndicatorView).setContent(indicatorIntent);
		// The image is set after the spec is built, which works because the spec holds this same
		// ImageView object.
		mIndicatorView.setImageResource(indicatorResId);
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id outside these three leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.zllm_activity_main_tab_rb_doctors:
			mTabHost.setCurrentTab(0);
			break;
		case R.id.zllm_activity_main_tab_rb_bingli:
			mTabHost.setCurrentTab(1);
			break;
		case R.id.zllm_activity_main_tab_rb_settings:
			mTabHost.setCurrentTab(2);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the first ACTION_DOWN of back is consumed. Key repeats, ACTION_UP and all other
		// keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// This activity is passed as the dialog's click listener, so the dialog's buttons
			// arrive in onClick below.
			DialogUtil.showDialog(this, "确定要退出软件吗?", "确定", "取消", this);
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_prompt_btn_ok:
			DialogUtil.cancelDialog();
			// Other screens that listen for the finish-all action close first. Then System.exit(0)
			// ends the whole process.
			sendBroadcast(new Intent(Constants.ZLLM_INTENT_ACTION_FINISH_ALL));
			this.finish();
			System.exit(0);
			break;

		case R.id.dialog_prompt_btn_cancel:
			DialogUtil.cancelDialog();
			break;
		}

	}

	/**
	 * Field initializers run before onCreate, so both receivers are non-null when they are
	 * registered.
	 */
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			startActivity(new Intent(ZllmMainTabActivity.this,
					LoginActivity.class));
			AnimUtil.pushLeftInAndOut(ZllmMainTabActivity.this);
			// The login screen is started before finish-all is broadcast and this activity is
			// finished.
			sendBroadcast(new Intent(Constants.ZLLM_INTENT_ACTION_FINISH_ALL));
			ZllmMainTabActivity.this.finish();
		}
	};

	BroadcastReceiver showOrHideNewReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ZllmConstants.ZLLM_INTENT_ACTION_SHOW_TAB_NEW_MSG.equals(intent.getAction())) {
				ivNewsDoc.setVisibility(View.VISIBLE);
			} else if (ZllmConstants.ZLLM_INTENT_ACTION_HIDE_TAB_NEW_MSG.equals(intent
					.getAction())) {
				ivNewsDoc.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is registered exactly once in onCreate, so each unregister here has a
		// matching registration.
		unregisterReceiver(logoutReceiver);
		unregisterReceiver(showOrHideNewReceiver);
	}
}
