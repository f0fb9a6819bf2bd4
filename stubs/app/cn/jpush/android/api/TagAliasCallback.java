/*
 * Stand-in for the JPush push service's alias and tags callback (cn.jpush.android.api), which no
 * registry serves.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int result, String alias, Set<String> tags);
}
