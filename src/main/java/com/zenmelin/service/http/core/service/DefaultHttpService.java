/*
 * Concrete HttpService that answers response filtering from the registered callback's
 * filterResponseData using only totalLength, and returns false when no callback is set.
 */
package com.zenmelin.service.http.core.service;

import org.apache.http.HttpEntity;

/**
 * HttpService默认的实现类
 */
public class DefaultHttpService extends AbstractHttpService {

	@Override
	public boolean filterResponseData(HttpEntity entity, Long totalLength) {
		return getHttpCallable() != null ? getHttpCallable().filterResponseData(totalLength) : false;
	}
}
