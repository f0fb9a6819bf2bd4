/*
 * Sends one GET when started, with the screen size, channel and, when signed in, the uid. On a 200
 * answer it parses the version data and opens UpdateDialogActivity if the server's version is
 * newer. Both callbacks call stopSelf, so the service ends whatever the answer.
 */
package com.ts.zys.zllm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.ixvivel.struct2.http.FinalHttp;
import com.ixvivel.struct2.http.core.AjaxCallBack;
import com.ixvivel.struct2.http.core.AjaxParams;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ts.zys.bean.BaseBean;
import com.ts.zys.bean.VersionBean;
import com.ts.zys.logic.LogicBase;
import com.ts.zys.utils.ManifestUtil;
import com.ts.zys.utils.VersionUtil;
import com.ts.zys.zllm.LogicVersion;
import com.ts.zys.zllm.ZLLMApplication;
import com.ts.zys.zllm.ui.UpdateDialogActivity;

/**
 * 启动时检查新版本：有新版本时打开升级对话框，然后结束自己。
 */
public class CheckNewVersionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ZLLMApplication zysApp = (ZLLMApplication) getApplication();
		String channel = ManifestUtil.getUmengChanel(getApplicationContext());
		// FinalHttp gets two fixed identifiers plus the version code, this install's uuid and the
		// channel.
		FinalHttp httpRequest = new FinalHttp(getApplicationContext(), "zys_mat_001", "YOUR_INTER_KEY",
				String.valueOf(zysApp.versionCode), zysApp.uuid, channel);

		AjaxParams params = new AjaxParams();
		params.put("app", "zllm_apk");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen size in pixels as width_height, e.g. 1080_1920.
		params.put("img_wh", dm.widthPixels + "_" + dm.heightPixels);
		// uid is sent only when signed in, because the user's fields are empty otherwise.
		if (zysApp.isLogin) {
			params.put("uid", zysApp.user.getUid());
		}
		params.put("channel", channel);
		httpRequest.get("http://update.service.example/check_version", params, new AjaxCallBack<HttpResult>() {
			@Override
			public void onSuccess(HttpResult result) {
				BaseBean bean = LogicBase.getInstance().parseData(result.baseJson);
				// Any code other than 200 ends the service without a dialog.
				if (bean.getCode() == 200) {
					VersionBean versionBean = LogicVersion.getInstance().parseVersionBean(bean.getData());
					String appName = VersionUtil.getCurrentVersionName(getPackageName(), getApplicationContext());
					// The installed version name is compared with the server's code field; only a
					// negative result opens the dialog.
					if (VersionUtil.compareVersionName(String.valueOf(appName), versionBean.getCode()) < 0) {
						Intent dialog = new Intent(getApplicationContext(), UpdateDialogActivity.class);
						dialog.putExtra("version", versionBean);
						// A Service has no activity task of its own, so starting an activity from
						// it needs NEW_TASK.
						dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialog);
					}
				}
				stopSelf();
			}

			@Override
			public void onFailure(int which, HttpExceptionResult result) {
				stopSelf();
			}
		}, 0);
		// NOT_STICKY means a check killed with the process is not run again.
		return START_NOT_STICKY;
	}
}
