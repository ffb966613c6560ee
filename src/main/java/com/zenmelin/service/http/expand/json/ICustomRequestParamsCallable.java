/*
 * Target of CustomRequestParamsHttpCallable. It receives the request parameter holder to fill,
 * then either the success body or the failure code and message.
 */
package com.zenmelin.service.http.expand.json;

import com.zenmelin.service.http.core.entity.RequestParamHolder;

/**
 * 设置自定义请求参数通知类设置请求数据
 */
public interface ICustomRequestParamsCallable {

	public void setRequestParam(RequestParamHolder requestParamSetHolder);

	public void onSuccess(String responseData);

	public void onFailed(int errorCode, String errorMsg);
}
