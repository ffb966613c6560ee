/*
 * The two kinds of push payload: message and notification.
 */
package com.zenmelin.logic.jpushMsgNotify.vo;

public enum JpushMsgType {

	message,
	notification

}
