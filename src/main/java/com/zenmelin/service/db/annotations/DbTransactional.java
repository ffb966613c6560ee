package com.zenmelin.service.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Desc: 数据库注解:事务
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,})
@SuppressWarnings("SameParameterValue")
public @interface DbTransactional {

    /**
     * 是否自动提交，默认否
     */
    boolean autoCommit() default false;

}
