/*
 * Sends gateway requests without blocking the caller. Each request holds its name-value pairs and
 * a URL. Its callback is wrapped twice: the caller's ISimpleJsonCallable goes inside
 * SimpleJsonHttpCallable for status parsing, and that goes inside DefaultJsonHttpCallable. The
 * request then runs as an HttpTask submitted to the shared thread pool. The callInterface
 * overloads differ only in how the URL is built from the configured gateway base and whether
 * parameters are attached. Results arrive later through the callback.
 */
package com.zenmelin.logic.net;

import com.zenmelin.service.http.core.callable.HttpTask;
import com.zenmelin.service.http.core.entity.HttpPoolParameter;
import com.zenmelin.service.http.core.entity.RequestHolder;
import com.zenmelin.service.http.expand.json.DefaultJsonHttpCallable;
import com.zenmelin.service.pool.core.ServiceTask;
import com.zenmelin.service.pool.core.ThreadPoolFactory;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class GameHttpUtil {

	private static String HTTP_URL = "http://api.gateway.example:9090/receive/api/index"; // 网关通用地址
	
	/**
	 * Returns as soon as the task is queued, so the callback can fire after this method returns.
	 */
	public static <T extends Serializable> void sendRequest(List<NameValuePair> requestInfo, String url, ISimpleJsonCallable httpCallable) {
		RequestHolder requestHolder = new RequestHolder();
		requestHolder.setRequestInfo(requestInfo);
		requestHolder.setUrl(url);
		requestHolder.setHttpCallable(new DefaultJsonHttpCallable(new SimpleJsonHttpCallable(httpCallable)));
		HttpTask httpTask = new HttpTask(HttpPoolParameter.getInstance(), requestHolder);
		ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<T>(httpTask));
	}
	
	private static void sendRequest(String url, ISimpleJsonCallable httpCallable) {
		// null means the request carries no name-value parameters.
		sendRequest(null, url, httpCallable);
	}
	
	/**
	 * 通过网关调用接口 
	 * request info为nameValuepair 形式附加post
	 * @param interfaceName  接口名 如game/isGameHardUp
	 */
	public static <T extends Serializable> void callInterface(List<NameValuePair> requestInfo, String interfaceName, ISimpleJsonCallable httpCallable  ) {
		// The name is appended directly, with no separator added. "game/isGameHardUp" gives the
		// base followed by that text.
		String url = getConfiguratorUrl() + interfaceName;
		sendRequest(requestInfo, url, httpCallable);
	}
	
	/**
	 * 通过网关通用地址调用接口
	 */
	public static <T extends Serializable> void callInterface(List<NameValuePair> requestInfo, ISimpleJsonCallable httpCallable  ) {
		String url = getConfiguratorUrl();
		sendRequest(requestInfo, url, httpCallable);
	}
	
	/**
	 * 通过网关调用接口
	 * 不附加请求参数
	 * @param interfaceName  接口名
	 */
	public static void callInterface(String interfaceName , ISimpleJsonCallable httpCallable  ) {
		String url = getConfiguratorUrl() + interfaceName;
		sendRequest(url, httpCallable);
	}
	
	// 系统属性 gateway.url 可把网关指向别的地址
	private static String getConfiguratorUrl() {
		// The property is read on every call, so a change applies to the next request, and the
		// default is used when it is unset.
		return System.getProperty("gateway.url", HTTP_URL);
	}
}
