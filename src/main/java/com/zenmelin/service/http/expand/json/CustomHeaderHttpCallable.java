/*
 * Adapter that forwards success, failure and request-header preparation to an
 * ICustomHeaderHttpCallable, and does nothing when that target is null. Other error kinds reach
 * onFailed through BaseJsonHttpCallable.
 */
package com.zenmelin.service.http.expand.json;

import java.util.Map;

public class CustomHeaderHttpCallable extends BaseJsonHttpCallable {
	private ICustomHeaderHttpCallable customHeaderHttpCallable;

	public CustomHeaderHttpCallable(ICustomHeaderHttpCallable customHeaderHttpCallable) {
		this.customHeaderHttpCallable = customHeaderHttpCallable;
	}

	@Override
	public void onSuccess(String responseData) {
		if (customHeaderHttpCallable != null) {
			customHeaderHttpCallable.onSuccess(responseData);
		}
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		if (customHeaderHttpCallable != null) {
			customHeaderHttpCallable.onFailed(errorCode, errorMsg);
		}
	}

	@Override
	public void addHttpHeader(Map<String, String> headerMap) {
		// The inherited version only logs the header map. After that, the target may add its own
		// entries to the same map.
		super.addHttpHeader(headerMap);
		if (customHeaderHttpCallable != null) {
			customHeaderHttpCallable.addHttpHeader(headerMap);
		}
	}
}
