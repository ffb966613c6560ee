/*
 * Forwards every call to a target object, and wraps calls to methods carrying DbTransactional in a
 * transaction on the SQLite database of the DaoManager for the given path. Methods without the
 * annotation are invoked directly. In both cases failures are logged and rethrown unwrapped.
 */
package com.zenmelin.service.db.handler;

import android.database.sqlite.SQLiteDatabase;

import com.zenmelin.service.db.DaoManagerFactory;
import com.zenmelin.service.db.annotations.DbTransactional;
import com.zenmelin.service.db.manager.DaoManager;
import com.zenmelin.service.log.Logger;
import com.zenmelin.service.pool.ThreadUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Desc:    事务处理回调:Inocation处理类，用于辅助Dao层面的事务处理 <pre>
 * 使用时，Dao层面的方法上添加注解<code>#{DbTransactional}</code>
 */

public class TransactionalIvHandler implements InvocationHandler {

    /**
     * TAG
     */
    private static final String TAG = TransactionalIvHandler.class.getName();

    /**
     * 目标对象
     */
    private Object target;

    /**
     * 数据库
     */
    private SQLiteDatabase database;

    /**
     * 构造函数
     *
     * @param target   目标
     * @param dbPath 数据库地址
     */
    public TransactionalIvHandler(Object target,String dbPath) {
        this.target = target;
        // The database handle is taken once here, and the DaoManager opens the database on the
        // first request for this path.
        DaoManager daoManager = DaoManagerFactory.getDaoManger(dbPath);
        this.database = daoManager.getDatabase();
    }



    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // DB无法使用
        if(null == database) {
            Logger.e(TAG, "database is null");
            // With no database, every call returns null without reaching the target.
            return null;
        }


        Object result = null;
        boolean isNeedTransaction = false;

        method.getAnnotations();
        // Only the presence of the annotation is checked; its autoCommit value is not read.
        if (method.isAnnotationPresent(DbTransactional.class)) {
            isNeedTransaction = true;
        }

        if (!isNeedTransaction) {
            try {
                // Exceptions from the target are logged and thrown on to the caller as they were.
                result = method.invoke(target, args);
            } catch (Exception ex) {
                Logger.e(TAG, ex.getLocalizedMessage(), ex);
                // InvocationTargetException is unwrapped so callers see the target's own exception
                // rather than the reflection wrapper.
                throw ex instanceof InvocationTargetException ? ex.getCause() : ex;
            }
        } else {
            try {
                // 使用事务处理
                database.beginTransaction();
                result = method.invoke(target, args);

                // This is reached only when the target returns normally; otherwise the transaction
                // is not marked successful and endTransaction rolls it back.
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Logger.e(TAG, ex.getLocalizedMessage(), ex);
                throw ex instanceof InvocationTargetException ? ex.getCause() : ex;
            } finally {
                try {
                    // endTransaction commits only if the transaction was marked successful. A
                    // failure here is logged and swallowed, followed by a 50 ms sleep, so the call
                    // still returns its result or passes on the earlier exception.
                    database.endTransaction();
                } catch (Exception ex) {
                    Logger.e(TAG, "database is locked.", ex);
                    ThreadUtil.sleepCurrentThread(50L);
                }
            }
        }

        return result;
    }


}
