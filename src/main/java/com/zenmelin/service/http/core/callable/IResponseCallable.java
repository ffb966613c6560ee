package com.zenmelin.service.http.core.callable;

import com.zenmelin.service.http.core.HttpException;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Http回调接口
 */
public interface IResponseCallable {
	
	/**
	 * 接收http回应头信息
	 * @param headerFields 当前链接响应的头信息
	 */
	public void onResponseHeader(Map<String,String> headerFields);

	/**
	 * HTTP请求成功
	 * @param httpEntity 当前链接实体
	 * @param responseCode 返回码
	 */
	public void onSuccess(HttpEntity httpEntity,int responseCode);

	/**
	 * HTTP请求/上传异常
	 */
    public void onHttpError(HttpException httpException);

    /**
     * HTTP请求异常
     */
    public void onHttpResponseError(int code);

}
