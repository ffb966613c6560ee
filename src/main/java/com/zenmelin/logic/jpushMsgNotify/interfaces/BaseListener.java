package com.zenmelin.logic.jpushMsgNotify.interfaces;

/**
 * @Package com.zenmelin.logic.jpushMsgNotify.interfaces
 * @ClassName: BaseListener
 * @Description: 所有界面通知 需要实现的接口
 */
public interface BaseListener {

}
