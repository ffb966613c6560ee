/*
 * Minimal target of JsonHttpCallable: receives the success body, or a failure code with a message
 * that may be null.
 */
package com.zenmelin.service.http.expand.json;

public interface IJsonCallable {

	public void onSuccess(String responseData);

	public void onFailed(int errorCode, String errorMsg);
}
