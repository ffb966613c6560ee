/*
 * Contract for one configurable HTTP request. The caller sets the URL, request type, parameter
 * pairs, headers, timeouts and a callback, then calls execute, which may throw HttpException.
 * Pause, cancel and abort act on a request in flight. filterResponseData, handleException and
 * handleResponseCode are hooks on the response path.
 */
package com.zenmelin.service.http.core.service;

import com.zenmelin.service.http.core.HttpException;
import com.zenmelin.service.http.core.callable.IHttpCallable;
import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.http.core.entity.RequestType;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * 请求服务的接口
 */
public interface IHttpService {

	/**
	 * 设置请求的url
	 */
	public void setUrl(String url);

	/**
	 * 返回当前请求服务设置的url
	 */
	public String getUrl();

	/**
	 * 设置请求类型
	 */
	void setRequestType(RequestType requestType);

	RequestType getRequestType();

	/**
	 * Request parameters are name-value pairs from the Apache HTTP library.
	 */
	void setRequestData(List<NameValuePair> requestData);

	RequestParamHolder getRequestParamSetHolder();

	/**
	 * 添加request 所需的 http header
	 */
	public void addHttpHeader(String key, String value);

	public Map<String, String> getHttpHeaderMap();

	/**
	 * 超时设置
	 */
	public void setConnectionTimeout(int connectionTimeout);

	/**
	 * Timeouts are set as int but read back as a boxed Integer.
	 */
	public Integer getConnectionTimeout();

	public void setReadTimeout(int readTimeout);

	public Integer getReadTimeout();

	/**
	 * 请求服务进行的回调接口
	 */
	public void setHttpCallable(IHttpCallable httpCallable);

	/**
	 * 终止请求
	 */
	public void abortRequest();

	/**
	 * Takes the response entity and its total length and returns a flag. DefaultHttpService gets
	 * this flag from its callback.
	 */
	public boolean filterResponseData(HttpEntity entity, Long totalLength);

	/**
	 * 暂停请求
	 */
	public boolean pause();

	/**
	 * 是否暂停请求
	 */
	public boolean isPause();

	/**
	 * 取消请求
	 */
	public boolean cancel();

	/**
	 * 是否被取消请求
	 */
	public boolean isCancel();

	public void handleException(HttpException httpException);

	public void handleResponseCode(int responseCode);

	/**
	 * 执行请求服务
	 */
	public void execute() throws HttpException;
}
