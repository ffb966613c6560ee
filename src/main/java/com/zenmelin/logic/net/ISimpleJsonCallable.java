/*
 * Caller-side callback for gateway requests, giving the raw body or an error code with a message.
 */
package com.zenmelin.logic.net;

public interface ISimpleJsonCallable {

	public void onSucceed(String data);
	
	public void onFailed(int errorCode, String errorMsg);
}
