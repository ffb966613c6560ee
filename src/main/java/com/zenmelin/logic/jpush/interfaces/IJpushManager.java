/*
 * Contract for registering this device's push alias.
 */
package com.zenmelin.logic.jpush.interfaces;

import android.content.Context;

public interface IJpushManager {
	/**
	 * 设置别名
	 */
	public void setAlias(Context  context);

}
