/*
 * Entry screen for the case records. Its layout embeds BingLiListFragment, and two ViewStub
 * panels, an empty state and a password unlock form, are inflated on demand. showFragment toggles
 * those panels and the title's right-hand text, and records the choice in curFragmentFlag. onClick
 * and the delayed add-result task read curFragmentFlag to decide what to do. Results from the add
 * and edit screens refresh the list after one second, and setting a password hides the title
 * entry.
 */
package com.ts.zys.zllm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.utils.ToastUtils;
import com.ts.zys.utils.Utils;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZLLMApplication;

/**
 * 云病历标签页 对外展示的fragment和入口activity
 * 
 */
public class BingLiFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	public static final int FRAGMENT_EMPTY = 1;
	public static final int FRAGMENT_UNLOCK = 2;
	public static final int FRAGMENT_BINGLI_LIST = 3;

	/**
	 * Request codes that onActivityResult uses to tell results apart. Only the edit code is
	 * public, so code outside this class can start the edit screen with it.
	 */
	private static final int REQUEST_CODE_ADD_BINGLI = 1;
	public static final int REQUEST_CODE_EDIT_BINGLI = 2;
	private static final int REQUEST_CODE_SET_CASE_PASSWORD = 3;
	
	/**
	 * Main-thread handler used only for the one-second delayed list refreshes.
	 */
	private Handler handler = new Handler();

	FragmentManager fragmentManager;

	private BingLiListFragment fragmentList;

	private ZLLMApplication zysApp;

	private TextView tvSetPwd;
	private ViewStub vStubEmpty, vStubUnlock;
	private ViewGroup vgEmpty, vgUnlock;
	private EditText etvPwd;

	/**
	 * Last flag passed to showFragment; it is read by onClick and by the add-result task.
	 */
	private int curFragmentFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zllm_activity_bingli_layout);

		zysApp = (ZLLMApplication) getApplication();

		tvSetPwd = (TextView) findViewById(R.id.zllm_activity_bingli_title_tv_right);
		tvSetPwd.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// The list fragment is declared in the layout and found by id. showFragment never adds or
		// removes it; it only shows or hides the stub panels.
		fragmentList = (BingLiListFragment) fragmentManager
				.findFragmentById(R.id.zllm_activity_bingli_fragment_list);

		vStubEmpty = (ViewStub) findViewById(R.id.zllm_activity_bingli_vStub_empty);
		vStubUnlock = (ViewStub) findViewById(R.id.zllm_activity_bingli_vStub_unlock);

		// 没有访问密码直接显示列表页，有则显示密码输入框，输完密码后进入列表页
		if (zysApp.user.getZllm_case_pwd_flag() == 0) {
			showFragment(FRAGMENT_BINGLI_LIST);
		} else {
			showFragment(FRAGMENT_UNLOCK);
		}

	}

	/**
	 * 切换fragment用
	 * 
	 * @param flag
	 *            1空病历页 2解锁样式页 3病历列表页
	 */
	public void showFragment(int flag) {
		curFragmentFlag = flag;

		switch (flag) {
		case FRAGMENT_UNLOCK:
			// A ViewStub can be inflated only once, so the null check makes listener setup and the
			// etvPwd lookup happen only on the first unlock display.
			if (vgUnlock == null && vStubUnlock != null) {
				vgUnlock = (ViewGroup) vStubUnlock.inflate();
				// The panel's own click listener falls to the default case in onClick, so taps on
				// the panel background do nothing here.
				vgUnlock.setOnClickListener(this);
				etvPwd = (EditText) vgUnlock
						.findViewById(R.id.zllm_fragment_bingli_unlock_etv_pwd);
				vgUnlock.findViewById(
						R.id.zllm_fragment_bingli_unlock_btn_submit)
						.setOnClickListener(this);
			}
			if (vgEmpty != null) {
				vgEmpty.setVisibility(View.GONE);
			}
			vgUnlock.setVisibility(View.VISIBLE);
			tvSetPwd.setVisibility(View.GONE);

			break;
		case FRAGMENT_EMPTY:
			if (vgEmpty == null && vStubEmpty != null) {
				vgEmpty = (ViewGroup) vStubEmpty.inflate();
				vgEmpty.setOnClickListener(this);
				vgEmpty.findViewById(
						R.id.zllm_fragment_bingli_empty_btn_add)
						.setOnClickListener(this);
			}
			if (vgUnlock != null) {
				vgUnlock.setVisibility(View.GONE);
			}
			vgEmpty.setVisibility(View.VISIBLE);

			// The set-password entry appears on the empty panel only while the user has no access
			// password (flag 0).
			if (zysApp.user.getZllm_case_pwd_flag() == 0) {
				tvSetPwd.setText("访问密码");
				tvSetPwd.setVisibility(View.VISIBLE);
			} else {
				tvSetPwd.setVisibility(View.GONE);
			}
			break;
		case FRAGMENT_BINGLI_LIST:
			if (vgEmpty != null) {
				vgEmpty.setVisibility(View.GONE);
			}
			if (vgUnlock != null) {
				vgUnlock.setVisibility(View.GONE);
			}
			// In list mode the same title text means add, and onClick routes it to addBingli
			// because the flag is not EMPTY.
			tvSetPwd.setText("添加云病历");
			tvSetPwd.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zllm_activity_bingli_title_tv_right:
			// The title text is hidden in the unlock state, so the else branch is in practice
			// reached from the list state.
			if (curFragmentFlag == FRAGMENT_EMPTY) {
				setVisitPwd();
			} else {
				addBingli();
			}
			break;
		case R.id.zllm_fragment_bingli_empty_btn_add:
			addBingli();
			break;
		case R.id.zllm_fragment_bingli_unlock_btn_submit:
			// Input is trimmed and the field is cleared before checking, so a wrong password must
			// be typed again in full; a match shows the list.
			String pwd = etvPwd.getText().toString().trim();
			Utils.demissKeyBoard(BingLiFragmentActivity.this, etvPwd);
			etvPwd.setText("");
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showToastShort(this,
						R.string.zllm_input_case_visit_pwd);
			} else {
				if (pwd.equals(zysApp.user.getZllm_lock_code())) {
					showFragment(FRAGMENT_BINGLI_LIST);
				} else {
					ToastUtils.showToastShort(this, "密码错误，请重试");
				}
			}
			break;

		default:
			break;
		}
	}

	private void setVisitPwd() {
		Intent intent = new Intent(this, SetCasePwdActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SET_CASE_PASSWORD);
	}

	/**
	 * 添加病历
	 */
	public void addBingli() {
		Intent intent = new Intent(this, AddBingliActivity.class);
		startActivityForResult(intent, REQUEST_CODE_ADD_BINGLI);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as backing out, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_BINGLI:
				// Runs 1000 ms later and reads the flag at that moment. For example, after the
				// first record is added from the empty panel (flag EMPTY), it switches to the list
				// and then refreshes. In the unlock state it does nothing.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//不为空的列表页直接刷新，空页就显示列表页并请求数据
						if (curFragmentFlag == FRAGMENT_BINGLI_LIST) {
							fragmentList.refresh();
						} else if (curFragmentFlag == FRAGMENT_EMPTY) {
							showFragment(FRAGMENT_BINGLI_LIST);
							fragmentList.refresh();
						}
					}
				}, 1000);
				break;
			case REQUEST_CODE_EDIT_BINGLI:
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fragmentList.refresh();
					}
				}, 1000);
				break;
			case REQUEST_CODE_SET_CASE_PASSWORD:
				//设置了云病历访问密码后，隐藏右上角的访问密码入口
				tvSetPwd.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
}
