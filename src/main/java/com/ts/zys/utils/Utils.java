/*
 * Holds small static helpers for screens: hiding the keyboard, checking a MIME type and styling a
 * ListView the same way everywhere.
 */
package com.ts.zys.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

public class Utils {

	/** 隐藏软键盘 */
	public static void demissKeyBoard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The EditText must be attached to a window, because its token tells the input method
		// which window's keyboard to hide.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** image/* 类型 */
	public static boolean isImageFormat(String mimeType) {
		// mimeType must not be null, and the check is case-sensitive, so "IMAGE/png" gives false.
		return mimeType.startsWith("image/");
	}

	/** 列表的统一样式：无点击底色，浅灰分割线，无边缘渐隐 */
	public static void setListViewAttr(ListView listView) {
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setDivider(new ColorDrawable(0xFFE5E5E5));
		// This follows setDivider because setDivider resets the height to the drawable's intrinsic
		// height, which a ColorDrawable does not have.
		listView.setDividerHeight(1);
		listView.setVerticalFadingEdgeEnabled(false);
	}
}
