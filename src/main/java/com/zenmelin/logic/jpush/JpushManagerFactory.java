/*
 * Hands out the push manager as one shared JpushManagerImpl kept by SingletonFactory.
 */
package com.zenmelin.logic.jpush;

import com.zenmelin.logic.jpush.interfaces.IJpushManager;
import com.zenmelin.logic.jpush.manager.JpushManagerImpl;
import com.zenmelin.service.base.SingletonFactory;

public class JpushManagerFactory {
	
	public static IJpushManager getInstance(){
		return SingletonFactory.getInstance(JpushManagerImpl.class);
	}
}
