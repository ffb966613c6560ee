package com.zenmelin.service.http.expand.json;

import java.util.Map;

/**
 * Target of CustomHeaderHttpCallable: receives the success body, the failure code and message, and
 * the request header map to fill.
 */
public interface ICustomHeaderHttpCallable {

	public void onSuccess(String responseData);

	public void onFailed(int errorCode, String errorMsg);

	public void addHttpHeader(Map<String, String> headerMap);
}
