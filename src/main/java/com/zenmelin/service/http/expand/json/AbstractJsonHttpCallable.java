/*
 * Base JSON callback that branches on the status of a finished response. Any status other than 200
 * aborts the owning HTTP service and goes to onResponseCodeError. A 200 status reads the body as a
 * string, logs it with the URL and passes it to onHandleResponseData. Transport errors reported
 * through onHttpError reach onHttpRequestError with only the exception's error code. Subclasses
 * supply the three abstract handlers.
 */
package com.zenmelin.service.http.expand.json;

import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.http.core.HttpException;
import com.zenmelin.service.http.core.callable.AbstractHttpCallable;
import com.zenmelin.service.log.Logger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 最基类的json请求回调
 */
public abstract class AbstractJsonHttpCallable extends AbstractHttpCallable {

	private static final String TAG = AbstractJsonHttpCallable.class.getSimpleName();

	@Override
	public void onSuccess(HttpEntity responseEntity, int responseCode) {
		if (responseCode != HttpStatus.SC_OK) {
			// The abort happens before the error callback, so the service is already stopped when
			// a subclass sees the code. For example, both 404 and 204 take this path.
			getHttpService().abortRequest();
			onHttpResponseError(responseCode);
		} else {
			try {
				String responseData = EntityUtils.toString(responseEntity);
				Logger.i(TAG,
						" response data: url = " + getHttpService().getUrl() + ", responseCode="
								+ String.valueOf(responseCode) + ", responseData=" + responseData, true);
				onHandleResponseData(responseData);
			} catch (IOException e) {
				throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), " io error", e);
			}
		}
	}

	/**
	 * http 请求错误
	 * 
	 * @param errorCode
	 */
	public abstract void onHttpRequestError(int errorCode);

	@Override
	public void onHttpError(HttpException httpException) {
		onHttpRequestError(httpException.getErrorCode());
	}

	/**
	 * http响应码错误
	 * 
	 * @param responseCode
	 */
	public abstract void onResponseCodeError(int responseCode);

	@Override
	public void onHttpResponseError(int responseCode) {
		onResponseCodeError(responseCode);
	}

	/**
	 * 处理数据
	 * 
	 * @param responseData
	 */
	public abstract void onHandleResponseData(String responseData);
}
