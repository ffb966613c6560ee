package com.zenmelin.service.http.core.callable;

import com.zenmelin.service.http.core.entity.RequestParamHolder;

import java.util.Map;

/**
 * Http请求前回调
 */
public interface IRequestCallable {
	
	/**
	 * 在发起请求前，默认HTTP服务发起请求前，添加自定义的http请求头信息
	 * @param headerFields 传入的http请求头信息
	 */
	public void addHttpHeader(Map<String,String> headerFields);
	

	/**
	 * 在请求成功后，过滤接收数据，返回值表示通知HTTP服务是否继续接收数据
	 *
	 * 返回true，则立即关闭连接，通知服务器，停止传输数据
	 * 返回false,继续接收数据
	 */
	public boolean filterResponseData(Long finishReadDataLen);
	
	
	/**
	 * 对RequestParamHolder对象参数进行设置，不需要返回值，直接进行修改即可
	 */
	public void setRequestParam(RequestParamHolder requestParamHolder);
}
