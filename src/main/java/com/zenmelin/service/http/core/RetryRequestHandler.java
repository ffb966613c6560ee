/*
 * Decides whether HttpClient should resend a request after an IOException. Once the attempt limit
 * is passed nothing is retried. Below it, no-response errors are retried, SSL handshake failures
 * are not, and any other error is retried only for requests without a body.
 */
package com.zenmelin.service.http.core;

import com.zenmelin.service.log.Logger;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RetryRequestHandler implements HttpRequestRetryHandler {

	private static final String TAG = RetryRequestHandler.class.getSimpleName();
	
	protected int retryMaxCount = 3;

	public boolean retryRequest(IOException exception, int executionCount,HttpContext context) {
		boolean retry = false;
		// executionCount counts attempts so far; with retryMaxCount 3, failures on counts 1 to 3
		// may be retried and the fourth is not.
		if ((executionCount > retryMaxCount)) {//超出重试次数
			Logger.i(TAG, "Do not retry on retry count exceed retryMaxCount.", true);
		} else if (exception instanceof NoHttpResponseException) {// 服务器断掉连接
			Logger.i(TAG, " Retry if the server dropped connection on us", true);
			retry = true;
		} else if (exception instanceof SSLHandshakeException) {// SSL握手异常
			Logger.i(TAG, " Do not retry on SSL handshake exception", true);
		} else {
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// A missing request attribute is null, fails instanceof and is therefore treated as
			// idempotent.
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);// 不带请求体的请求视为幂等
			if (idempotent) {
				// Retry if the request is considered idempotent
				Logger.i(TAG, " Retry if the request is idempotent", true);
				retry = true;
			}else{
				Logger.i(TAG, " Do not retry if the request is not idempotent", true);
			}
		}
		return retry;
	}

}
