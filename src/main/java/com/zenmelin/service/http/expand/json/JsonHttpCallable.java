/*
 * Simplest adapter: forwards success and failure to an IJsonCallable and ignores both when it is
 * null. Every error kind reaches onFailed through BaseJsonHttpCallable, with a null message for
 * all but data errors.
 */
package com.zenmelin.service.http.expand.json;

public class JsonHttpCallable extends BaseJsonHttpCallable {
	private IJsonCallable simpleJsonHttpCallable;

	public JsonHttpCallable(IJsonCallable simpleJsonHttpCallable) {
		this.simpleJsonHttpCallable = simpleJsonHttpCallable;
	}

	@Override
	public void onSuccess(String responseData) {
		if (simpleJsonHttpCallable != null) {
			simpleJsonHttpCallable.onSuccess(responseData);
		}
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		if (simpleJsonHttpCallable != null) {
			simpleJsonHttpCallable.onFailed(errorCode, errorMsg);
		}
	}
}
