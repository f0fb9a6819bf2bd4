/*
 * Lets the user set a case-record password or change an existing one, choosing the mode from the
 * user's case_pwd_flag: 0 means set and any other value means change. The flag is read in
 * initVariable, and setTitleViews and setViews use it to pick the title, the hint text and whether
 * the old-password field shows. The OK button then sends either the set POST or the change POST.
 * Request codes 0 and 1 serve both as isRequesting indexes and as the handleJson cases, so each
 * success is matched to the request that produced it. On success the new password and a flag of 1
 * are stored in the user object and in SPHelper, and the screen closes.
 */
package com.ts.zys.zllm.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ts.zys.utils.SPHelper;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.zllm.BaseActivity;
import com.ts.zys.zllm.R;

public class SetCasePwdActivity extends BaseActivity
{
	int case_pwd_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.zllm_activity_set_case_pwd_layout);
		setViews();
	}

	@Override
	protected void initVariable()
	{
		case_pwd_flag = zysApp.user.getZllm_case_pwd_flag();
	}

	@Override
	protected void setTitleViews()
	{
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.INVISIBLE);
		if (case_pwd_flag == 0)
		{
			titleText.setText(R.string.zllm_titile_set_case_pwd);
		}
		else
		{
			titleText.setText(R.string.zllm_titile_modify_case_pwd);
		}
	}

	TextView tvHint;
	EditText etvOldPwd, etvNewPwd, etvConfirmPwd;

	@Override
	protected void setViews()
	{
		tvHint = (TextView) findViewById(R.id.zllm_activity_set_case_pwd_tv_hint);
		etvOldPwd = (EditText) findViewById(R.id.zllm_activity_set_case_pwd_etv_oldpwd);
		etvNewPwd = (EditText) findViewById(R.id.zllm_activity_set_case_pwd_etv_newpwd);
		etvConfirmPwd = (EditText) findViewById(R.id.zllm_activity_set_case_pwd_etv_confirm_newpwd);
		findViewById(R.id.zllm_activity_set_case_pwd_btn_ok).setOnClickListener(this);

		if (case_pwd_flag == 0)
		{
			tvHint.setText(R.string.zllm_set_case_pwd_hint);
			etvOldPwd.setVisibility(View.GONE);
			// With the old-password field gone, the new-password field gets the top background. In
			// change mode it sits below the old field and gets the center background.
			etvNewPwd.setBackground(getResources().getDrawable(R.drawable.bg_search_item_top_white));
			etvNewPwd.setHint(R.string.zllm_case_pwd);
			etvConfirmPwd.setHint(R.string.zllm_confirm_case_pwd);
		}
		else
		{
			tvHint.setText(R.string.zllm_modify_case_pwd_hint);
			etvOldPwd.setVisibility(View.VISIBLE);
			etvNewPwd.setBackground(getResources().getDrawable(R.drawable.bg_search_item_center_white));
			etvNewPwd.setHint(R.string.zllm_case_new_pwd);
			etvConfirmPwd.setHint(R.string.zllm_confirm_case_new_pwd);
		}
	}

	@Override
	protected void doClickAction(int id)
	{
		super.doClickAction(id);
		switch (id)
		{
		case R.id.title_iv_left:
			doBackAction();
			break;
		case R.id.zllm_activity_set_case_pwd_btn_ok:
			if (case_pwd_flag == 0)
			{
				sendRequestForSetCasePwd();
			}
			else
			{
				sendRequestForModifyCasePwd();
			}
			break;
		}
	}

	/**
	 * 设置病历密码
	 */
	String newPwd, confirmPwd;

	private void sendRequestForSetCasePwd()
	{
		// Slot 0 guards the set request, so a second tap while it is pending only shows a toast.
		if (isRequesting[0])
		{
			ToastUtils.showToastShort(getApplicationContext(), "正在请求服务器，请稍后");
		}
		else
		{
			if (checkForSetCasePwd())
			{
				isRequesting[0] = true;

				showLoading();

				AjaxParams params = new AjaxParams();
				params.put("user_code", zysApp.user.getZllm_user_code());
				// newPwd was filled by checkForSetCasePwd just above, and handleJson case 0 reads
				// it again to store the password.
				params.put("lock_code", newPwd);
				httpRequest.post("http://api.clinic.example/zllm/index/lock_code_set", params, callBack, 0);
			}
		}
	}

	/**
	 * Reads and trims the new and confirm fields into newPwd and confirmPwd. Returns true only
	 * when both are non-empty and equal; otherwise it toasts the first failed check and returns
	 * false. Input of only spaces trims to empty and is rejected.
	 */
	private boolean checkForSetCasePwd()
	{
		boolean flag = false;

		newPwd = etvNewPwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd))
		{
			ToastUtils.showToastLong(getApplicationContext(), "请输入密码");
		}
		else
		{
			confirmPwd = etvConfirmPwd.getText().toString().trim();
			if (TextUtils.isEmpty(confirmPwd))
			{
				ToastUtils.showToastLong(getApplicationContext(), "请输入确认密码");
			}
			else if (!confirmPwd.equals(newPwd))
			{
				ToastUtils.showToastLong(getApplicationContext(), "您两次输入的密码不一致，请重新输入");
			}
			else
			{
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 修改病历密码
	 */
	String oldPwd;

	private void sendRequestForModifyCasePwd()
	{
		// Slot 1 guards the change request, separately from the set request's slot 0.
		if (isRequesting[1])
		{
			ToastUtils.showToastShort(getApplicationContext(), "正在请求服务器，请稍后");
		}
		else
		{
			if (checkForModifyCasePwd())
			{
				isRequesting[1] = true;

				showLoading();

				AjaxParams params = new AjaxParams();
				params.put("user_code", zysApp.user.getZllm_user_code());
				params.put("old_lock_code", oldPwd);
				params.put("new_lock_code", newPwd);
				httpRequest.post("http://api.clinic.example/zllm/index/lock_code_change", params, callBack, 1);
			}
		}
	}

	/**
	 * Runs the same checks as checkForSetCasePwd, with the old password checked first. The old
	 * value is never compared with the new one.
	 */
	private boolean checkForModifyCasePwd()
	{
		boolean isCheckOk = false;
		oldPwd = etvOldPwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd))
		{
			ToastUtils.showToastLong(getApplicationContext(), "请输入旧密码");
		}
		else
		{
			newPwd = etvNewPwd.getText().toString().trim();
			if (TextUtils.isEmpty(newPwd))
			{
				ToastUtils.showToastLong(getApplicationContext(), "请输入新密码");
			}
			else
			{
				confirmPwd = etvConfirmPwd.getText().toString().trim();
				if (TextUtils.isEmpty(confirmPwd))
				{
					ToastUtils.showToastLong(getApplicationContext(), "请输入确认新密码");
				}
				else if (!confirmPwd.equals(newPwd))
				{
					ToastUtils.showToastLong(getApplicationContext(), "您两次输入的密码不一致，请重新输入");
				}
				else
				{
					isCheckOk = true;
				}
			}
		}

		return isCheckOk;
	}

	@Override
	protected void handleJson(int reqeustCode, String resultStr)
	{
		super.handleJson(reqeustCode, resultStr);
		// Case numbers are the request codes passed to httpRequest.post.
		switch (reqeustCode)
		{
		case 0:
			// newPwd still holds the value validated before the request was sent, because only the
			// check methods write these fields.
			zysApp.user.setZllm_lock_code(newPwd);
			zysApp.user.setZllm_case_pwd_flag(1);
			// Both cases save the password and the flag under the same keys, so the stored values
			// match the user object.
			SPHelper.make(getApplicationContext()).setStringData("zllm_case_lock_pwd", newPwd);
			SPHelper.make(getApplicationContext()).setIntData("zllm_case_pwd_flag", 1);

			ToastUtils.showToastShort(getApplicationContext(), "云病历访问密码设置成功");

			// Only the set flow reports RESULT_OK to the caller before closing.
			setResult(RESULT_OK);
			
			doBackAction();
			break;
		case 1:
			zysApp.user.setZllm_lock_code(newPwd);
			zysApp.user.setZllm_case_pwd_flag(1);
			SPHelper.make(getApplicationContext()).setStringData("zllm_case_lock_pwd", newPwd);
			SPHelper.make(getApplicationContext()).setIntData("zllm_case_pwd_flag", 1);

			ToastUtils.showToastShort(getApplicationContext(), "云病历访问密码修改成功");

			doBackAction();
			break;
		}
	}

	@Override
	protected void handleNetErr(int requestCode, int errCode)
	{
		// A missing connection gets its own message. Every other network error code shows the
		// generic bad-connection message.
		if (errCode == HttpExceptionResult.CODE_NO_CONNECTION)
		{
			ToastUtils.showToastLong(getApplicationContext(), R.string.no_net_connect);
		}
		else
		{
			ToastUtils.showToastLong(getApplicationContext(), R.string.net_connect_bad);
		}
	}

	@Override
	protected void handleResult400(int requestCode, String errDesc)
	{
		// Shows the server's error description unchanged.
		ToastUtils.showToastLong(getApplicationContext(), errDesc);
	}
}
