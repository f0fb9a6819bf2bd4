/*
 * Checks three forms: the case password form in its set and change modes, and a new user's profile
 * form. Each must refuse incomplete or mismatched input with a toast, stay open, and leave the
 * account on the web stub unchanged.
 */
package com.ts.zys.zllm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ts.zys.zllm.ui.SetCasePwdActivity;
import com.ts.zys.zllm.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What the password and profile forms refuse before they send anything. */
public class RefusalsTest extends AppHarness {

	/**
	 * A refusal means the given toast appears and the form stays open, not finishing.
	 */
	private void refused(Activity form, int button, String toast) {
		click(form, button);
		assertEquals(toast, toast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void casePasswordForms() {
		signIn(USER);
		SetCasePwdActivity set = Robolectric.buildActivity(SetCasePwdActivity.class).setup().get();
		int ok = R.id.zllm_activity_set_case_pwd_btn_ok;
		refused(set, ok, "请输入密码");
		type(set, R.id.zllm_activity_set_case_pwd_etv_newpwd, "1111");
		refused(set, ok, "请输入确认密码");
		type(set, R.id.zllm_activity_set_case_pwd_etv_confirm_newpwd, "1112");
		refused(set, ok, "您两次输入的密码不一致，请重新输入");

		// With the flag at 1, a freshly built form asks for the old password as well.
		app().user.setZllm_case_pwd_flag(1);
		SetCasePwdActivity change = Robolectric.buildActivity(SetCasePwdActivity.class).setup().get();
		refused(change, ok, "请输入旧密码");
		type(change, R.id.zllm_activity_set_case_pwd_etv_oldpwd, "1111");
		refused(change, ok, "请输入新密码");
		type(change, R.id.zllm_activity_set_case_pwd_etv_newpwd, "2222");
		refused(change, ok, "请输入确认新密码");
		type(change, R.id.zllm_activity_set_case_pwd_etv_confirm_newpwd, "2223");
		refused(change, ok, "您两次输入的密码不一致，请重新输入");
		// The account's lock code stays empty, so no refused click reached the server.
		assertEquals("", api.account(USER).optString("lock_code"));
	}

	@Test
	public void profileForm() {
		SettingsActivity settings = (SettingsActivity) signIn(NEW_USER);
		int save = R.id.zllm_activity_settings_btn_save;
		refused(settings, save, "请设置头像");
		// A new activity is built so that the form starts with the face already set.
		app().user.setFace("http://img.example/upload/doctor_1001.png");
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		refused(settings, save, "请输入昵称");
		type(settings, R.id.zllm_activity_settings_etv_nickname, "小王");
		refused(settings, save, "请输入姓名");
		type(settings, R.id.zllm_activity_settings_etv_realname, "王小二");
		refused(settings, save, "请输入手机号");
		// No user code was assigned, so the profile was never saved.
		assertEquals("", api.account(NEW_USER).optString("user_code"));
	}
}
