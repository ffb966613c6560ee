/*
 * Stand-in for JPush's TagAliasCallback (the push service can't be had here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
