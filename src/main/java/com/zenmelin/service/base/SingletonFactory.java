/*
 * Keeps one lazily created instance per class, keyed by the class's fully qualified name, in two
 * static synchronized maps. One map holds plain objects built through ProtoFactory, and the other
 * holds proxies that wrap such objects with an InvocationHandler. Both getInstance overloads share
 * the plain map, so whichever runs first for a class decides how that instance is built.
 * releaseCache empties both maps, so later calls build new instances.
 */
package com.zenmelin.service.base;

import java.lang.reflect.InvocationHandler;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc:    单例工厂类
 */

public class SingletonFactory {

    /**
     * synchronizedMap guards single calls, while each getter makes its get-then-put atomic by
     * locking the map itself.
     */
    private static Map<String, Object> objCache = Collections.synchronizedMap(new HashMap<String, Object>());
    private static Map<String, Object> instanceProxyCache = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * 获取单例
     *
     * @param clazz clazz
     * @param <T>   获取单例
     * @return 返回T的单例
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) {
        synchronized (SingletonFactory.class) {
            if (null == objCache) {
                objCache = Collections.synchronizedMap(new HashMap<>());
            }
        }

        Object obj;
        synchronized (objCache) {
            obj = objCache.get(clazz.getName());
            if (obj == null) {
                // ProtoFactory calls Class.newInstance, which needs an accessible no-arg
                // constructor; if it fails, a ServiceException escapes and nothing is cached for
                // the class.
                obj = ProtoFactory.createInstance(clazz);
                objCache.put(clazz.getName(), obj);
            }
        }
        return (T) obj;
    }


    /**
     * 获取单例
     *
     * @param clazz      class
     * @param types      parameter types
     * @param initargs   parameter values
     * @param <T>        T的单例
     * @return 返回T的单例
     */
    public static <T> T getInstance(Class<T> clazz, Class<?>[] types, Object[] initargs) {
        synchronized (SingletonFactory.class) {
            if (null == objCache) {
                objCache = Collections.synchronizedMap(new HashMap<>());
            }
        }

        Object obj;
        synchronized (objCache) {
            // The lookup ignores types and initargs, so a second call for the same class with
            // other arguments returns the instance built by the first call.
            obj = objCache.get(clazz.getName());
            if (obj == null) {
                obj = ProtoFactory.createInstance(clazz, types, initargs);
                objCache.put(clazz.getName(), obj);
            }
        }
        return (T) obj;
    }

    /**
     * 获取一个代理实例
     *
     * @param clazz          clazz
     * @param invocationHandler  代理回调接口
     * @param <T>            返回  T的代理对象
     * @return 返回一个代理对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T getProxyInstance(Class<T> clazz, InvocationHandler invocationHandler) {
        synchronized (SingletonFactory.class) {
            if (instanceProxyCache == null) {
                instanceProxyCache = Collections.synchronizedMap(new HashMap<>());
            }
        }

        Object obj;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (instanceProxyCache) {
            // This map is separate from objCache, so getInstance and getProxyInstance for one
            // class give two distinct objects, and once a proxy is cached the handler of a later
            // call is ignored.
            obj = instanceProxyCache.get(clazz.getName());
            if (obj == null) {
                Object instance = ProtoFactory.createInstance(clazz);
                obj = DefaultProxyFactory.createProxy(instance, invocationHandler);
                instanceProxyCache.put(clazz.getName(), obj);
            }
        }
        return (T) obj;
    }

    /**
     * 释放缓存
     */
    public static void releaseCache() {
        if (instanceProxyCache != null) {
            instanceProxyCache.clear();
        }
        if (objCache != null) {
            objCache.clear();
        }
    }

}
