/*
 * Runtime-retained type annotation naming a table and a DAO class, with defaults when either is
 * omitted.
 */
package com.zenmelin.service.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Desc:    数据库:表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DbTables {

    String tableName() default "";

    Class<?> daoClass() default Void.class;
}
