/*
 * Adapter that forwards success, failure and request-parameter setup to an
 * ICustomRequestParamsCallable, which gets to fill the RequestParamHolder. Every forward is
 * skipped when the target is null.
 */
package com.zenmelin.service.http.expand.json;

import com.zenmelin.service.http.core.entity.RequestParamHolder;

/**
 * 设置request params 特别处理的请求回调
 */
public class CustomRequestParamsHttpCallable extends BaseJsonHttpCallable {
	private ICustomRequestParamsCallable customRequestParamsISimpleJsonCallable;

	public CustomRequestParamsHttpCallable(ICustomRequestParamsCallable customRequestParamsISimpleJsonCallable) {
		this.customRequestParamsISimpleJsonCallable = customRequestParamsISimpleJsonCallable;
	}

	@Override
	public void onSuccess(String responseData) {
		if (customRequestParamsISimpleJsonCallable != null) {
			customRequestParamsISimpleJsonCallable.onSuccess(responseData);
		}
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		if (customRequestParamsISimpleJsonCallable != null) {
			customRequestParamsISimpleJsonCallable.onFailed(errorCode, errorMsg);
		}
	}

	@Override
	public void setRequestParam(RequestParamHolder requestParamSetHolder) {
		if (customRequestParamsISimpleJsonCallable != null) {
			customRequestParamsISimpleJsonCallable.setRequestParam(requestParamSetHolder);
		}
	}
}
