package com.zenmelin.service.http.core;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 线程安全的HttpClient，所有请求共用一个连接池
 */
public class ThreadSafeHttpClient {

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
			connectionManager.setMaxTotal(30);
			connectionManager.setDefaultMaxPerRoute(15);
			httpClient = HttpClients.custom()
					.setConnectionManager(connectionManager)
					.setRetryHandler(new RetryRequestHandler())
					.build();
		}
		return httpClient;
	}
}
