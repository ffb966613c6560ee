/*
 * Per-request overrides that the callable fills in setRequestParam before execute runs; a null
 * field keeps the service's own value. Timeouts are the milliseconds HttpConnectionParams takes,
 * and they count only when above zero.
 */
package com.zenmelin.service.http.core.entity;

import com.zenmelin.service.entity.BaseEntity;

/**
 * 请求前参数设置类，在IRequestCallable#setRequestParam方法中对该类的属性值进行设置，保证
 * 单个请求的唯一性；
 *
 */
public class RequestParamHolder extends BaseEntity<RequestParamHolder> {

	private static final long serialVersionUID = 1L;
	/**
	 * 读超时
	 */
	private Integer readTime;
	/**
	 * 连接超时
	 */
	private Integer connectionTime;
	
	/**
	 * Only Post and Get build a request; any other type leaves none on first use, and execute then
	 * fails with httpObjectNullCode.
	 */
	private RequestType requestType;

	public Integer getReadTime() {
		return readTime;
	}

	public void setReadTime(Integer readTime) {
		this.readTime = readTime;
	}

	public Integer getConnectionTime() {
		return connectionTime;
	}

	public void setConnectionTime(Integer connectionTime) {
		this.connectionTime = connectionTime;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}
}
