/*
 * Gives the single UINotifyManagerImpl kept by SingletonFactory, used to register UI listeners and
 * fan out push messages.
 */
package com.zenmelin.logic.jpushMsgNotify;

import com.zenmelin.logic.jpushMsgNotify.interfaces.IUINotifyManager;
import com.zenmelin.logic.jpushMsgNotify.manager.UINotifyManagerImpl;
import com.zenmelin.service.base.SingletonFactory;

public class UINofityFactory {

	public static IUINotifyManager getInstance() {
		return SingletonFactory.getInstance(UINotifyManagerImpl.class);
	}

}
