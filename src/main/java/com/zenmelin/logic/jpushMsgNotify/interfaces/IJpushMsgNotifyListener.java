/*
 * Listener for push messages. It gets the message type, operation type, notification id, title,
 * body and extra data, all passed through unchanged by UINotifyManagerImpl.
 */
package com.zenmelin.logic.jpushMsgNotify.interfaces;

/**
 * @Package com.zenmelin.logic.jpushMsgNotify.interfaces
 * @ClassName: IJpushMsgNotifyListener
 * @Description: 推送信息需要实现的接口
 */
public  interface IJpushMsgNotifyListener extends BaseListener{

	void jpushMsgNofity(String msgType, String optType, Integer notifactionId, String title, String message,
			String extra);

}
