/*
 * At process start it reads the version code, creates or reloads this install's uuid, sets the
 * download directory and rebuilds the signed-in user from saved keys. Other components, such as
 * CheckNewVersionService, read these public fields directly.
 */
package com.ts.zys.zllm;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.ts.zys.bean.account.User;
import com.ts.zys.commons.Constants;
import com.ts.zys.utils.SPHelper;
import com.ts.zys.utils.VersionUtil;

import java.io.File;
import java.util.UUID;

/**
 * The app's shared state: its version, this install's uuid, and the signed-in user, restored at
 * start from what sign-in and the screens saved. user is never null.
 */
public class ZLLMApplication extends Application {

	public int versionCode;
	public String uuid;
	public User user;
	public boolean isLogin;
	/** 新版本安装包的下载目录 */
	public String DIR_PROJECT;

	@Override
	public void onCreate() {
		super.onCreate();
		SPHelper spHelper = SPHelper.make(this);
		versionCode = VersionUtil.getCurrentVersionCode(getPackageName(), this);
		// The uuid is generated once and saved, so it stays the same across launches until the
		// preferences are cleared.
		uuid = spHelper.getStringData("uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			spHelper.setStringData("uuid", uuid);
		}
		// The external storage root plus "zllm/", with a trailing slash so callers can append a
		// file name.
		DIR_PROJECT = new File(Environment.getExternalStorageDirectory(), "zllm").getPath() + "/";

		isLogin = spHelper.getBooleanData(Constants.ISLOGIN, false);
		// Created even when signed out, so readers get empty fields rather than null.
		user = new User();
		if (isLogin) {
			// These keys must match the ones sign-in writes; each missing key gives "" or 0.
			user.setUid(spHelper.getStringData("zllm_uid", ""));
			user.setMobile(spHelper.getStringData(Constants.TELPHONE, ""));
			user.setZllm_user_code(spHelper.getStringData("zllm_user_code", ""));
			user.setFace(spHelper.getStringData("zllm_face_url", ""));
			user.setNickname(spHelper.getStringData("zllm_nickname", ""));
			user.setZllm_true_name(spHelper.getStringData("zllm_realname", ""));
			user.setZllm_mobile(spHelper.getStringData("zllm_mobile", ""));
			user.setZllm_id_number(spHelper.getStringData("zllm_idcard", ""));
			user.setZllm_lock_code(spHelper.getStringData("zllm_case_lock_pwd", ""));
			user.setZllm_case_pwd_flag(spHelper.getIntData("zllm_case_pwd_flag", 0));
		}
	}
}
