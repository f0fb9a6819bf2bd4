/*
 * Stand-in for the camera QR code scanner screen (com.zxing.android.qrscan), a device this machine
 * lacks. It is a plain screen: the code's text is typed into its field instead of read by the
 * camera, and "确定" hands it back to the caller as the "result" extra, as the scanner does.
 */
package com.zxing.android.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etvCode = new EditText(this);
		etvCode.setHint("二维码内容");
		Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", etvCode.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(etvCode);
		layout.addView(btnOk);
		setContentView(layout);
	}
}
