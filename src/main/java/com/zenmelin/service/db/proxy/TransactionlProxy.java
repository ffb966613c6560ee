/*
 * Wraps a target object in a proxy whose calls go through a TransactionalIvHandler bound to the
 * named session factory bean; callers use the returned proxy in place of the target.
 */
package com.zenmelin.service.db.proxy;

import com.zenmelin.service.base.DefaultProxyFactory;
import com.zenmelin.service.db.handler.TransactionalIvHandler;

/**
 * 事务代理
 * 
 */
public class TransactionlProxy {
    
    public static <T> T createTransactionlProxy(T t, String sessionFactoryBeanName) {
        TransactionalIvHandler iv = new TransactionalIvHandler(t, sessionFactoryBeanName);
        return DefaultProxyFactory.createProxy(t, iv);
    }
}
