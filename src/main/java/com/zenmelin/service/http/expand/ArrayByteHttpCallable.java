/*
 * Callback that reads the whole response body into a byte array and hands it to
 * onHandleResponseData, without checking the response code.
 */
package com.zenmelin.service.http.expand;

import com.zenmelin.service.exception.ServiceExceptionCode;
import com.zenmelin.service.http.core.HttpException;
import com.zenmelin.service.http.core.callable.AbstractHttpCallable;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 返回请求数据是二进制数组的请求服务的回调类
 */
public abstract class ArrayByteHttpCallable extends AbstractHttpCallable {

	@Override
	public void onSuccess(HttpEntity responseEntity, int responseCode) {
		try {
			onHandleResponseData(EntityUtils.toByteArray(responseEntity));
		} catch (IOException e) {
			// An IOException while reading is rethrown as HttpException, which is unchecked here,
			// carrying the I/O error code and the message.
			throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), e.getLocalizedMessage(), e);
		}
	}

	public abstract void onHandleResponseData(byte[] responseData);
}
