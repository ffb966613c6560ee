/*
 * Shared strings: a prefix that marks HTTP log lines, and the Range header name that
 * AbstractHttpService rewrites.
 */
package com.zenmelin.service.http.core.entity;

/**
 * http请求头信息中的KEY
 */
public class HttpRequestKey {
	
	public static final String HTTP_FILTER_KEY = "mira http request ";
	
	public static final String HEAD_RANGE = "RANGE";
	
}
