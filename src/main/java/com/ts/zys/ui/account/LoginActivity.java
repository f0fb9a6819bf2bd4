/*
 * Signs the user in by mobile number and password, stores the returned user in the app object and
 * in preferences, then leaves for the next screen. onCreate skips the form when the saved login
 * flag is set; otherwise a click posts the login request, handleJson parses the answer, and goOn
 * picks the next screen and finishes this one. Error answers and network failures only show a
 * toast and keep the form open.
 */
package com.ts.zys.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ts.zys.bean.account.User;
import com.ts.zys.commons.Constants;
import com.ts.zys.commons.Urls;
import com.ts.zys.logic.account.LogicUser;
import com.ts.zys.utils.AnimUtil;
import com.ts.zys.utils.SPHelper;
import com.ts.zys.zllm.BaseActivity;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZLLMUtils;
import com.ts.zys.zllm.ui.SettingsActivity;
import com.ts.zys.zllm.ui.ZllmMainTabActivity;

import org.json.JSONException;

/**
 * 登录页，应用的入口。Signed in, it opens the profile to complete (user state 1) or the main tabs,
 * and a user still signed in goes straight on.
 */
public class LoginActivity extends BaseActivity {

	private EditText etvMobile, etvPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the flag that settings' logout clears
		if (SPHelper.make(getApplicationContext()).getBooleanData(Constants.ISLOGIN, false)) {
			// The return skips inflating the layout, so setViews never runs and the fields stay
			// null on this path.
			goOn();
			return;
		}
		setContentViewRes(R.layout.zllm_activity_login_layout);
		setViews();
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.INVISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		titleText.setText("登录");
	}

	@Override
	protected void setViews() {
		etvMobile = (EditText) findViewById(R.id.zllm_activity_login_etv_mobile);
		etvPwd = (EditText) findViewById(R.id.zllm_activity_login_etv_pwd);
		findViewById(R.id.zllm_activity_login_btn_login).setOnClickListener(this);
	}

	@Override
	protected void doClickAction(int id) {
		super.doClickAction(id);
		// isRequesting[0] blocks a second login while one is in flight; it is set only after both
		// fields pass the checks.
		if (id == R.id.zllm_activity_login_btn_login && !isRequesting[0]) {
			String mobile = etvMobile.getText().toString().trim();
			// The password is trimmed too, so spaces at either end are never sent.
			String password = etvPwd.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				showToast("请输入手机号");
			} else if (TextUtils.isEmpty(password)) {
				showToast("请输入密码");
			} else {
				isRequesting[0] = true;
				showLoading();
				AjaxParams params = new AjaxParams();
				params.put("mobile", mobile);
				params.put("password", password);
				httpRequest.post(Urls.URL_LOGIN, params, callBack, 0);
			}
		}
	}

	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		try {
			// A parse failure leaves zysApp.user, isLogin and the saved preferences untouched and
			// keeps the form on screen.
			zysApp.user = LogicUser.getInstance().parseUser(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.server_maintaining);
			return;
		}
		// isLogin and the stored copy are set before goOn, which reads zysApp.user to pick the
		// next screen.
		zysApp.isLogin = true;
		saveUser(zysApp.user);
		goOn();
	}

	/** 保存登录用户，应用下次启动时由 ZLLMApplication 读回 */
	private void saveUser(User user) {
		SPHelper spHelper = SPHelper.make(getApplicationContext());
		spHelper.setStringData("zllm_uid", user.getUid());
		spHelper.setStringData(Constants.TELPHONE, user.getMobile());
		spHelper.setStringData("zllm_user_code", user.getZllm_user_code());
		spHelper.setStringData("zllm_face_url", user.getFace());
		spHelper.setStringData("zllm_nickname", user.getNickname());
		spHelper.setStringData("zllm_realname", user.getZllm_true_name());
		spHelper.setStringData("zllm_mobile", user.getZllm_mobile());
		spHelper.setStringData("zllm_idcard", user.getZllm_id_number());
		spHelper.setStringData("zllm_case_lock_pwd", user.getZllm_lock_code());
		spHelper.setIntData("zllm_case_pwd_flag", user.getZllm_case_pwd_flag());
		// Written after the user fields; it is the flag onCreate checks to skip the form.
		spHelper.setBooleanData(Constants.ISLOGIN, true);
	}

	private void goOn() {
		if (ZLLMUtils.getUserState(zysApp.user) == 1) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else {
			startActivity(new Intent(this, ZllmMainTabActivity.class));
		}
		AnimUtil.pushLeftInAndOut(this);
		// finish removes the login screen, so back from the next screen does not return here.
		finish();
	}

	@Override
	protected void handleResult400(int index, String msg) {
		showToast(msg);
	}

	@Override
	protected void handleNetErr(int requestCode, int code) {
		// CODE_NO_CONNECTION gets the no-network text; any other code gets the bad-connection
		// text.
		showToast(code == HttpExceptionResult.CODE_NO_CONNECTION ? R.string.no_net_connect : R.string.net_connect_bad);
	}
}
