package com.zenmelin.service.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Desc:    默认的动态代理工厂
 */

public class DefaultProxyFactory {

    /**
     * 创建代理对象，代理目标类实现的所有接口
     *
     * @param target  目标对象
     * @param handler 代理回调
     * @param <T>     T
     * @return 代理对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(T target, InvocationHandler handler) {
        // Only interfaces the target's own class declares are proxied, not those of its
        // superclasses. T must therefore be one of them, or the cast fails at the caller.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), handler);
    }
}
