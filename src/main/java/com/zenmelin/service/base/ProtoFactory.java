package com.zenmelin.service.base;

import com.zenmelin.service.exception.ServiceException;
import com.zenmelin.service.exception.ServiceExceptionCode;

import java.lang.reflect.Constructor;

/**
 * Desc:    原型工厂
 */

public class ProtoFactory {

    /**
     * 创建实例
     *
     * @param clazz class
     * @param <T>   T
     * @return T
     */
    public static <T> T createInstance(Class<T> clazz) {
        // Needs an accessible no-argument constructor; a class without one fails here and surfaces
        // as ServiceException with the default code.
        T entity = null;
        try {
            entity = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
                    "create instance failed.", e);
        } catch (IllegalAccessException e) {
            throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
                    "create instance failed.", e);
        }
        return entity;
    }

    /**
     * constructor method to create a instance.
     *
     * @param clazz          class
     * @param types          parameter types
     * @param initargs       parameter values
     * @param <T>            Class T
     * @return  return a instance of Class T
     */
    public static <T> T createInstance(Class<T> clazz, Class<?>[] types, Object[] initargs) {
        T entity = null;
        try {
            // getConstructor finds only public constructors whose parameter list exactly matches
            // types, so a subtype in types misses a constructor declared with its supertype.
            Constructor<?> c = clazz.getConstructor(types);
            entity = (T) c.newInstance(initargs);
        } catch (InstantiationException e) {
            throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
                    "create instance failed.", e);
        } catch (Exception e) {
            // Every other failure, including NoSuchMethodException and exceptions thrown inside
            // the constructor, is wrapped with the same code and message.
            throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(),
                    "create instance failed.", e);
        }
        return entity;
    }


}
