/*
 * Builds one pooled HttpClient on first use and returns that same instance after that. The method
 * is synchronized, so callers that arrive at the same moment on first use cannot build two pools.
 */
package com.zenmelin.service.http.core;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 线程安全的HttpClient，所有请求共用一个连接池。
 * 只注册http：Android自带的旧版org.apache.http.conn.ssl类会遮住httpclient的SSL工厂
 */
public class ThreadSafeHttpClient {

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.build());
			// Allows up to 30 connections in total and 15 to any one route, so a single host can
			// hold at most half the pool.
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
