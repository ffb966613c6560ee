package com.zenmelin.service.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Desc:    用于设置数据库一些属性
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DbFieldProperty {

    /**
     * 是否支持模糊查询，默认不支持
     */
    boolean fuzzy() default false;
}
