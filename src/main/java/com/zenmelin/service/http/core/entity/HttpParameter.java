/*
 * Fixed request constants held as instance fields, so reading them needs an HttpParameter object.
 */
package com.zenmelin.service.http.core.entity;

/**
 * http请求参数
 */
public class HttpParameter {
	
	/**  服务器接口版本 */
	public final String X_Api_Version_value = "1.0.0";
	/**  客户端类型 */
	public final String x_client_agent = "Tianwen_PAD/1.0";
	
	public final String clientKey = "123456";
	
	public final int NETWORK_TIMEOUT_ERROR = 520;//因网络原因，客户端超时，无法连接到服务器 
}
