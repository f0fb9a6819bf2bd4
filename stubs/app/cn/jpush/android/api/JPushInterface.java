/*
 * Stand-in for the JPush push service's client API (cn.jpush.android.api), which no registry
 * serves. No push server is reached: setAliasAndTags reports success and echoes the alias and tags
 * it was given, and the session calls do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Answers the callback at once with result 0 (success) and what it was given. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, alias, tags);
	}
}
