/*
 * Bridges the response path of AbstractJsonHttpCallable to an IJsonHttpCallable delegate. It also
 * keeps a static list of URLs with requests in flight, shared by all instances. Callers register a
 * URL with addHttpJsonItem. Each of the three outcomes (request error, bad response code or
 * handled data) removes the service's URL before notifying the delegate, so the same URL can be
 * added again. Runtime exceptions thrown by the delegate are logged and swallowed, so they do not
 * escape the response path.
 */
package com.zenmelin.service.http.expand.json;

import com.zenmelin.service.http.core.entity.RequestParamHolder;
import com.zenmelin.service.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultJsonHttpCallable extends AbstractJsonHttpCallable {
	private static final String TAG = BaseJsonHttpCallable.class.getSimpleName();

	private IJsonHttpCallable jsonHttpCallable;
	// 已经发起的请求，即request 没有返回之前，不在发起请求
	private static List<String> urlList = Collections.synchronizedList(new ArrayList<String>());

	public DefaultJsonHttpCallable(IJsonHttpCallable jsonHttpCallable) {
		this.jsonHttpCallable = jsonHttpCallable;
	}

	@Override
	public void onHttpRequestError(int errorCode) {
		// When no service is set, no URL is released, but the delegate is still notified.
		if (getHttpService() != null) {
			removeHttpJsonItem(getHttpService().getUrl());
		}
		if (jsonHttpCallable != null) {
			try {
				jsonHttpCallable.onHttpRequestError(errorCode);
			} catch (RuntimeException e) {
				Logger.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public void onResponseCodeError(int responseCode) {
		if (getHttpService() != null) {
			removeHttpJsonItem(getHttpService().getUrl());
		}
		if (jsonHttpCallable != null) {
			try {
				jsonHttpCallable.onResponseCodeError(responseCode);
			} catch (RuntimeException e) {
				Logger.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public void onHandleResponseData(String responseData) {
		if (getHttpService() != null) {
			removeHttpJsonItem(getHttpService().getUrl());
		}
		if (jsonHttpCallable != null) {
			try {
				jsonHttpCallable.onSuccess(responseData);
			} catch (RuntimeException e) {
				Logger.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public void addHttpHeader(Map<String, String> headerMap) {
		if (jsonHttpCallable != null) {
			jsonHttpCallable.addHttpHeader(headerMap);
		}
	}

	@Override
	public void onResponseHeader(Map<String, String> headerMap) {
		if (jsonHttpCallable != null) {
			jsonHttpCallable.onResponseHeader(headerMap);
		}
	}

	/**
	 * Removes one occurrence, matched by equals. Removing an absent URL does nothing.
	 */
	public static void removeHttpJsonItem(String url) {
		if (urlList != null) {
			synchronized (urlList) {
				urlList.remove(url);
			}
		}
	}

	/**
	 * Returns true only when the URL was absent and is now recorded. The contains and add calls
	 * run under one lock on the list because the synchronized wrapper guards each call on its own.
	 * So when two threads add "a" at the same time, one gets true and the other gets false.
	 */
	public static boolean addHttpJsonItem(String url) {
		synchronized (DefaultJsonHttpCallable.class) {
			if (urlList == null) {
				urlList = Collections.synchronizedList(new ArrayList<String>());
			}
		}
		synchronized (urlList) {
			if (!urlList.contains(url)) {
				return urlList.add(url);
			} else {
				return false;
			}
		}
	}

	public static boolean containHttpJsonItem(String url) {
		if (urlList == null) {
			return false;
		}
		synchronized (urlList) {
			return urlList.contains(url);
		}
	}

	@Override
	public void setRequestParam(RequestParamHolder requestParamSetHolder) {
		if (jsonHttpCallable != null) {
			jsonHttpCallable.setRequestParam(requestParamSetHolder);
		}
	}
}
