/*
 * Sends HTTP requests without returning a result. Each sendRequest builds a RequestHolder holding
 * the URL, optional request parameters and a wrapped callback, puts it in an HttpTask with the
 * shared HttpPoolParameter instance, and submits that task to the thread pool manager as a
 * ServiceTask. Each of the four callback interfaces has its own pair of overloads, and the
 * two-argument form of each pair passes null parameters. Every method returns void, so results
 * reach the caller only through the callback.
 */
package com.zenmelin.service.http;

import com.zenmelin.service.http.core.callable.HttpTask;
import com.zenmelin.service.http.core.entity.HttpPoolParameter;
import com.zenmelin.service.http.core.entity.RequestHolder;
import com.zenmelin.service.http.expand.json.CustomHeaderHttpCallable;
import com.zenmelin.service.http.expand.json.CustomRequestParamsHttpCallable;
import com.zenmelin.service.http.expand.json.DefaultJsonHttpCallable;
import com.zenmelin.service.http.expand.json.ICustomHeaderHttpCallable;
import com.zenmelin.service.http.expand.json.ICustomRequestParamsCallable;
import com.zenmelin.service.http.expand.json.IJsonCallable;
import com.zenmelin.service.http.expand.json.IJsonHttpCallable;
import com.zenmelin.service.http.expand.json.JsonHttpCallable;
import com.zenmelin.service.pool.core.ServiceTask;
import com.zenmelin.service.pool.core.ThreadPoolFactory;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * http网络请求访问处理
 * 
 */
public class HttpUtil {
	
	/**
	 * 发送请求任务
	 * 
	 * @param <M>
	 * @param requestInfo
	 *            请求参数
	 * @param url
	 *            用户设置的url
	 * @param httpCallable
	 *            http请求回调函数
	 */
	public static <T extends Serializable, M> void sendRequest(
			final List<NameValuePair> requestInfo, final String url,
			IJsonCallable httpCallable) {
		// The caller's IJsonCallable is adapted by JsonHttpCallable and then wrapped in
		// DefaultJsonHttpCallable, one layer more than the IJsonHttpCallable overload uses.
		RequestHolder requestHolder = new RequestHolder();
		requestHolder.setRequestInfo(requestInfo);
		requestHolder.setUrl(url);
		requestHolder.setHttpCallable(new DefaultJsonHttpCallable(
				new JsonHttpCallable(httpCallable)));
		// Every request from this class uses the same pool settings from
		// HttpPoolParameter.getInstance() and the pool manager returned by ThreadPoolFactory.
		HttpTask httpTask = new HttpTask(HttpPoolParameter.getInstance(), requestHolder);
		ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<>(httpTask));
	}

	/**
	 * 发送默认的请求信息
	 * @param <M>
	 * @param url
	 * @param httpCallable
	 */
	public static <M> void sendRequest(final String url,IJsonCallable httpCallable) {
		// Sends with null request parameters. A callback that implements more than one of the four
		// callback interfaces, or a bare null callback, makes the choice between the two-argument
		// overloads ambiguous at compile time unless it is cast.
		sendRequest(null, url, httpCallable);
	}
	
	
	/**
	 * 发送请求任务
	 * 
	 * @param <T>
	 * @param requestInfo
	 *            请求参数
	 * @param url
	 *            用户设置的url
	 * @param httpCallable
	 *            http请求回调函数
	 */
	public static  <T extends Serializable> void sendRequest(
			final List<NameValuePair> requestInfo, final String url,
			 IJsonHttpCallable httpCallable) {
		RequestHolder requestHolder = new RequestHolder();
		requestHolder.setRequestInfo(requestInfo);
		requestHolder.setUrl(url);
		// IJsonHttpCallable is handed to DefaultJsonHttpCallable directly, with no adapter in
		// between.
		requestHolder.setHttpCallable(new DefaultJsonHttpCallable(
		        httpCallable));
		HttpTask httpTask = new HttpTask(HttpPoolParameter.getInstance(), requestHolder);
		ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<>(httpTask));
	}

	/**
	 * 发送默认的http请求
	 * @param <M>
	 * @param url
	 * @param httpCallable
	 */
	public static <M> void sendRequest(final String url,IJsonHttpCallable httpCallable)  {
		// Sends with null request parameters, like the other two-argument overloads.
		sendRequest(null, url, httpCallable);
	}
	
	
	/**
	 * 发送请求任务
	 * 
	 * @param <T>
	 * @param requestInfo
	 *            请求参数
	 * @param url
	 *            用户设置的url
	 * @param httpCallable
	 *            http请求回调函数
	 */
	public static  <T extends Serializable> void sendRequest(
			final List<NameValuePair> requestInfo, final String url,
			ICustomRequestParamsCallable httpCallable) {
		RequestHolder requestHolder = new RequestHolder();
		requestHolder.setRequestInfo(requestInfo);
		requestHolder.setUrl(url);
		// CustomRequestParamsHttpCallable adapts the caller's callback before the common
		// DefaultJsonHttpCallable wrapper is applied.
		requestHolder.setHttpCallable(new DefaultJsonHttpCallable(new CustomRequestParamsHttpCallable(
		        httpCallable)));
		HttpTask httpTask = new HttpTask(HttpPoolParameter.getInstance(), requestHolder);
		ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<>(httpTask));
	}

	/**
	 * 发送默认的http请求
	 * @param url
	 * @param httpCallable
	 */
	public static  void sendRequest(final String url, ICustomRequestParamsCallable httpCallable)  {
		// Sends with null request parameters.
		sendRequest(null, url, httpCallable);
	}
	
	
	/**
	 * 发送请求任务
	 * 
	 * @param <T>
	 * @param requestInfo
	 *            请求参数
	 * @param url
	 *            用户设置的url
	 * @param httpCallable
	 *            http请求回调函数
	 */
	public static  <T extends Serializable> void sendRequest(
			final List<NameValuePair> requestInfo, final String url,
			ICustomHeaderHttpCallable httpCallable) {
		RequestHolder requestHolder = new RequestHolder();
		requestHolder.setRequestInfo(requestInfo);
		requestHolder.setUrl(url);
		// CustomHeaderHttpCallable adapts the caller's callback before the common
		// DefaultJsonHttpCallable wrapper is applied.
		requestHolder.setHttpCallable(new DefaultJsonHttpCallable(new CustomHeaderHttpCallable(
		        httpCallable)));
		HttpTask httpTask = new HttpTask(HttpPoolParameter.getInstance(), requestHolder);
		ThreadPoolFactory.getIThreadPoolManager().execute(new ServiceTask<>(httpTask));
	}

	/**
	 * 发送默认的http请求
	 * @param url
	 * @param httpCallable
	 */
	public static  void sendRequest(final String url, ICustomHeaderHttpCallable httpCallable)  {
		// Sends with null request parameters.
		sendRequest(null, url, httpCallable);
	}
}
