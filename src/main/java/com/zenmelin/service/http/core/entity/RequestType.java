/*
 * Lists the HTTP methods; the constants are spelled Post and Get, so name() yields exactly those
 * strings.
 */
package com.zenmelin.service.http.core.entity;

/**
 * http请求方式
 */
public enum RequestType {
	Post,
	Get
}
