/*
 * Joins the request and response hooks with the lifecycle calls HttpTask makes: onTaskWait when
 * built, onTaskStart when run.
 */
package com.zenmelin.service.http.core.callable;

import com.zenmelin.service.http.core.service.IHttpService;

public interface IHttpCallable extends IRequestCallable,IResponseCallable{
	
	/**
	 * 设置请求所使用的HTTP服务
	 */
	public void setHttpService(IHttpService httpService);
	
	/**
	 * 请求正在队列中等待
	 */
	public void onTaskWait();
	
	/**
	 * HTTP请求正在执行
	 */
	public void onTaskStart();

}
