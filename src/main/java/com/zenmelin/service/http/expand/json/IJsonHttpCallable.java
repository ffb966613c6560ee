/*
 * Full set of JSON request callbacks used by DefaultJsonHttpCallable. It covers hooks for request
 * parameters and headers, three kinds of error, success, and response headers.
 */
package com.zenmelin.service.http.expand.json;

import com.zenmelin.service.http.core.entity.RequestParamHolder;

import java.util.Map;

public interface IJsonHttpCallable {

	/**
	 * 准备请求参数
	 * 
	 * @param requestParamHolder
	 */
	void setRequestParam(RequestParamHolder requestParamHolder);

	public void onHttpRequestError(int errorCode);

	public void onResponseCodeError(int responseCode);

	/**
	 * Error codes arrive here as strings. BaseJsonHttpCallable turns non-numeric ones into -1.
	 */
	public void onResponseDataError(String errorCode, String errorMsg, String errorMsgDetail);

	public void onSuccess(String responseData);

	/**
	 * 添加request header
	 * 
	 * @param headerMap
	 */
	void addHttpHeader(Map<String, String> headerMap);

	/**
	 * 处理responseHeader
	 * 
	 * @param responseHeader
	 */
	void onResponseHeader(Map<String, String> responseHeader);
}
