/*
 * Shows an update prompt built from the VersionBean passed in the "version" extra. When the user
 * accepts and an SD card is available, it starts UpdateService with the download URL, save
 * directory, file name and size, then finishes. Declining, or a missing VersionBean, also finishes
 * the activity.
 */
package com.ts.zys.zllm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ts.zys.bean.VersionBean;
import com.ts.zys.utils.DialogUtil;
import com.ts.zys.utils.SDCardHelper;
import com.ts.zys.utils.ToastUtils;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.ZLLMApplication;
import com.ts.zys.zllm.service.UpdateService;
import com.umeng.analytics.MobclickAgent;

/**
 * 升级对话框界面
 * 
 * 
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener
{
	private VersionBean version;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		version = (VersionBean) getIntent().getSerializableExtra("version");
		if (version == null)
		{
			ToastUtils.showToastShort(this, "升级信息获取失败，请稍后重试");
			this.finish();
		}
		else
		{
			String msg = version.getMsg();
			// Carriage returns are removed, so "\r\n" line breaks show as single newlines in the
			// dialog.
			msg = msg.replaceAll("\r", "");
			DialogUtil.showDialog(this, "升级提示", msg, "立即更新", "稍后再说", this, false, true);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dialog_prompt_btn_ok:
			if (SDCardHelper.isSDCardAvailable())
			{
				Bundle parameters = new Bundle();
				parameters.putString("requestUrl", version.getDown());
				parameters.putString("savePath", ((ZLLMApplication) getApplication()).DIR_PROJECT);
				parameters.putString("saveName", version.getName());
				parameters.putInt("apkSize", version.getSize());

				Intent updateServiceIntent = new Intent(getApplicationContext(), UpdateService.class);
				updateServiceIntent.putExtras(parameters);
				startService(updateServiceIntent);
				this.finish();
			}
			else
			{
				// Without an SD card the activity stays open with the dialog, so the user can
				// retry or cancel.
				ToastUtils.showToastShort(this, "升级失败，内存卡不可用");
			}
			break;
		case R.id.dialog_prompt_btn_cancel:
			DialogUtil.cancelDialog();
			this.finish();
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The Umeng analytics calls are paired in onResume and onPause to track this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses the dialog before destruction in case it is still showing.
		DialogUtil.cancelDialog();
		super.onDestroy();
	}
}
