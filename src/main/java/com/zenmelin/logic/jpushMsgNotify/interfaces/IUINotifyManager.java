package com.zenmelin.logic.jpushMsgNotify.interfaces;

public interface IUINotifyManager {

	/**
	 * save listener 有序 新的加到最后 若已经存在同类监听 则替换
	 * 
	 * @param listener 业务接口
	 */
	public void addControlListener(BaseListener listener);

	/**
	 * remove all listeners
	 */
	public void clear();

	/**
	 * remove listener
	 * 
	 * @param listener 业务接口
	 */
	public void removeListener(BaseListener listener);

	/**
	 * 将推送消息分发给所有推送监听
	 */
	public void jpushMsgNotify(String msgType, String optType, Integer notifactionId, String title, String message,
			String extra);

}
