/*
 * Standalone form of the password unlock screen. It places the password layout in BaseFragment's
 * content area and hides the title bar. On submit it compares the trimmed input with the user's
 * lock code, and on a match asks the BingLiFragmentActivity host to show the list, the same check
 * the activity's inline panel makes.
 */
package com.ts.zys.zllm.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ts.zys.ui.common.BaseFragment;
import com.ts.zys.utils.Utils;
import com.ts.zys.zllm.R;

/**
 * 云病历锁定态Fragment
 * 
 */
public class BingliUnlockFragment extends BaseFragment {

	private static BingliUnlockFragment instance;

	private EditText etvPwd;

	/**
	 * Returns one shared instance across calls.
	 */
	public static BingliUnlockFragment newInstance() {
		if (instance == null) {
			instance = new BingliUnlockFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The outer view built by BaseFragment is what gets returned; the password layout is
		// placed inside it through setContentViewRes.
		View mainView = super.onCreateView(inflater, container,
				savedInstanceState);

		ViewGroup view = (ViewGroup) mInflater.inflate(
				R.layout.zllm_fragment_bingli_unlock_layout, container, false);

		etvPwd = (EditText) view
				.findViewById(R.id.zllm_fragment_bingli_unlock_etv_pwd);
		view.findViewById(R.id.zllm_fragment_bingli_unlock_btn_submit)
				.setOnClickListener(this);

		setContentViewRes(view);
		return mainView;
	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void setTitleViews() {
		titleLayout.setVisibility(View.GONE);
		
	}

	@Override
	protected void setViews() {

	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.zllm_fragment_bingli_unlock_btn_submit:
			String pwd = etvPwd.getText().toString().trim();
			Utils.demissKeyBoard(getActivity(), etvPwd);
			// The field is cleared before checking, so any failed attempt starts from an empty
			// box.
			etvPwd.setText("");
			if (TextUtils.isEmpty(pwd)) {
				showToast(R.string.zllm_input_case_visit_pwd);
			} else {
				if (pwd.equals(zysApp.user.getZllm_lock_code())) {
					((BingLiFragmentActivity)getActivity()).showFragment(BingLiFragmentActivity.FRAGMENT_BINGLI_LIST);
				} else {
					showToast("密码错误，请重试");
				}
			}
			break;

		default:
			break;
		}
	}

}
