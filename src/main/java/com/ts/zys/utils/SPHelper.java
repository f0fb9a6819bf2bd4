/*
 * Wraps one private SharedPreferences file in typed getters and setters. Every instance that make
 * returns opens the same file, so all instances share one set of values.
 */
package com.ts.zys.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ts.zys.commons.Constants;

/** The app's saved values, all in the one SharedPreferences file Constants.sharedPreference names. */
public class SPHelper {

	private final SharedPreferences sp;

	private SPHelper(Context context) {
		// MODE_PRIVATE keeps the file readable by this app only.
		sp = context.getSharedPreferences(Constants.sharedPreference, Context.MODE_PRIVATE);
	}

	public static SPHelper make(Context context) {
		return new SPHelper(context);
	}

	public boolean getBooleanData(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBooleanData(String key, boolean value) {
		// commit writes synchronously on the calling thread, so the value is on disk before the
		// setter returns; the boolean result is ignored, and the other setters work the same way.
		sp.edit().putBoolean(key, value).commit();
	}

	public String getStringData(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setStringData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getIntData(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setIntData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setLongData(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
