/*
 * Defines the module's unchecked exception, which carries an integer error code. Every constructor
 * that takes a code also logs a warning through Logger, tagged with the runtime class name, so
 * subclasses are logged under their own name.
 */
package com.zenmelin.service.exception;

import com.zenmelin.service.log.Logger;

/**
 * 子模块异常信息定义
 * 
 */
public class ServiceException extends RuntimeException {
    
    /**
     * @Fields long serialVersionUID : 序列化ID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 异常代码
     */
    protected int errorCode;
    
    /**
     * Sets no code, so errorCode stays 0, and logs nothing.
     */
    public ServiceException() {
        super();
    }
    
    public ServiceException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
        Logger.w(getClass().getName(), detailMessage);
    }
    
    public ServiceException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
        // throwable must be non-null here, because its message is read for the log entry.
        Logger.w(getClass().getName(), throwable.getLocalizedMessage(), throwable);
    }
    
    public ServiceException(int errorCode, String detailMessage,
        Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
        Logger.w(getClass().getName(), detailMessage, throwable);
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    
}
