package com.ts.zys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ts.zys.zllm.R;

/** One prompt dialog at a time; its two buttons' clicks go to the listener given. */
public class DialogUtil {

	private static Dialog dialog;

	public static void showDialog(Activity activity, String msg, String ok, String cancel,
			View.OnClickListener listener) {
		showDialog(activity, null, msg, ok, cancel, listener, true, false);
	}

	/**
	 * @param cancelOnTouchOutside a touch outside the dialog closes it
	 * @param finishOnCancel closing it by back or an outside touch also finishes the activity, for
	 *            a screen that is nothing but this dialog
	 */
	public static void showDialog(final Activity activity, String title, String msg, String ok, String cancel,
			View.OnClickListener listener, boolean cancelOnTouchOutside, boolean finishOnCancel) {
		cancelDialog();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_prompt_layout, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.dialog_prompt_tv_title);
		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		((TextView) view.findViewById(R.id.dialog_prompt_tv_msg)).setText(msg);
		Button btnOk = (Button) view.findViewById(R.id.dialog_prompt_btn_ok);
		btnOk.setText(ok);
		btnOk.setOnClickListener(listener);
		Button btnCancel = (Button) view.findViewById(R.id.dialog_prompt_btn_cancel);
		btnCancel.setText(cancel);
		btnCancel.setOnClickListener(listener);

		dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		if (finishOnCancel) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					activity.finish();
				}
			});
		}
		dialog.show();
	}

	public static void cancelDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
