package com.zenmelin.service.http.expand.json;

import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.log.Logger;

import java.util.Map;

/**
 * JSON－API回调的基类
 */
public abstract class BaseJsonHttpCallable implements IJsonHttpCallable {

	private static final String TAG = BaseJsonHttpCallable.class.getSimpleName();

	@Override
	public void setRequestParam(RequestParamHolder requestParamHolder) {
	}

	@Override
	public void addHttpHeader(Map<String, String> headerMap) {
		// Only logs the headers; subclasses that add headers should still call this method.
		Logger.d(TAG, "" + headerMap, false);
	}

	/**
	 * 请求失败
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	public abstract void onFailed(int errorCode, String errorMsg);

	@Override
	public void onHttpRequestError(int errorCode) {
		// Transport errors have no message, so errorMsg is always null here.
		onFailed(errorCode, null);
	}

	@Override
	public void onResponseCodeError(int responseCode) {
		onFailed(responseCode, null);
	}

	/**
	 * An errorCode that is not a decimal integer, for example "E01" or null, is reported as -1.
	 */
	@Override
	public void onResponseDataError(String errorCode, String errorMsg, String errorMsgDetail) {
		int code = -1;
		try {
			code = Integer.parseInt(errorCode);
		} catch (NumberFormatException e) {
			// reported as -1
		}
		onFailed(code, errorMsg);
	}

	@Override
	public void onResponseHeader(Map<String, String> responseHeader) {
		// 暂不对响应头进行处理
	}
}
