/*
 * Default IHttpCallable hooks that only log, leaving onSuccess, onHttpError and
 * onHttpResponseError to subclasses. It keeps the service that HttpTask hands over, so subclasses
 * can reach it through getHttpService.
 */
package com.zenmelin.service.http.core.callable;

import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.http.core.service.IHttpService;
import com.zenmelin.service.log.Logger;

import java.util.Map;

public abstract class AbstractHttpCallable implements IHttpCallable {
	
	private static final String TAG = AbstractHttpCallable.class.getSimpleName();
	
	protected int retryMaxCount = 3;

	protected int retryCount;

	protected IHttpService httpService;
	
	@Override
	public void onTaskWait() {
		Logger.i(TAG, "task wait .", false);
	}
	
	@Override
	public void onTaskStart() {
		Logger.i(TAG, "task start .", false);
	}
	
	@Override
	public void setHttpService(IHttpService httpService) {
		this.httpService = httpService;
	}
	
	
	@Override
	public void setRequestParam(RequestParamHolder requestParamHolder){
		
	}
	
	public IHttpService getHttpService() {
		return httpService;
	}
	
	@Override
	public void addHttpHeader(Map<String, String> headerFields) {
		Logger.d(TAG,"addHttpHeader"+ headerFields, false);
	}
	
	@Override
	public boolean filterResponseData(Long dataLength) {
		Logger.d(TAG, "execute filterResponseData", false);
		// Per IRequestCallable, false tells the service to keep receiving data.
		return false;
	}
	
	@Override
	public void onResponseHeader(Map<String, String> headerFields) {
		Logger.d(TAG, "headerFields:" +headerFields, false);
	}

}
