/*
 * Bundles what HttpTask reads to build one request: the callable that receives results, the target
 * URL and the name-value pairs sent as a POST form body. A null pair list leaves the service's own
 * empty list in place. toString prints every field, so the callable's and service's own toString
 * output appears in it.
 */
package com.zenmelin.service.http.core.entity;

import com.zenmelin.service.http.core.callable.IHttpCallable;
import com.zenmelin.service.http.core.service.IHttpService;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestHolder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private IHttpCallable httpCallable;
	
	private IHttpService httpService;

	private List<NameValuePair> requestInfo;

	private String url;

	public IHttpCallable getHttpCallable() {
		return httpCallable;
	}

	public void setHttpCallable(IHttpCallable httpCallable) {
		this.httpCallable = httpCallable;
	}

	public IHttpService getHttpService() {
		return httpService;
	}

	public void setHttpService(IHttpService httpService) {
		this.httpService = httpService;
	}

	public List<NameValuePair> getRequestInfo() {
		return requestInfo;
	}

	public void setRequestInfo(List<NameValuePair> requestInfo) {
		this.requestInfo = requestInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "RequestHolder [httpCallable=" + httpCallable
				+ ", httpService=" + httpService + ", requestInfo="
				+ requestInfo + ", url=" + url + "]";
	}
	
	
}
