/*
 * Unchecked service error that carries an integer error code (callers here pass
 * ServiceExceptionCode values) with a message, a cause or both; every constructor passes straight
 * to ServiceException.
 */
package com.zenmelin.service.http.core;

import com.zenmelin.service.exception.ServiceException;

public class HttpException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public HttpException(){
		super();
	}
	
	public HttpException(int errCode,String detailMessage,Throwable throwable) {
		super(errCode,detailMessage,throwable);
	}

	public HttpException(int errCode,String detailMessage) {
		super(errCode,detailMessage);
	}
	
	public HttpException(int errCode,Throwable throwable) {
		super(errCode,throwable);
	}

}
