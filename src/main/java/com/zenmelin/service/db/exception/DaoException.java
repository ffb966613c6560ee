package com.zenmelin.service.db.exception;

import android.database.sqlite.SQLiteDatabase;

import com.zenmelin.service.exception.ServiceException;

/**
 * Desc:    数据库操作自定义异常
 */

@SuppressWarnings("unused")
public class DaoException extends ServiceException {

    /**
     * The database field is transient, so serializing this exception leaves the SQLiteDatabase out.
     */
    private static final long serialVersionUID = 1L;

    /**
     * database
     */
    private transient SQLiteDatabase database;


    /**
     * 构造函数
     */
    public DaoException() {
    }

    /**
     * 构造函数
     *
     * @param errorCode     errorCode
     * @param detailMessage detailMessage
     */
    public DaoException(int errorCode, String detailMessage) {
        // The no-argument constructor and these overloads leave database null until setDatabase is
        // called.
        super(errorCode, detailMessage);
    }

    /**
     * 构造函数
     *
     * @param errorCode errorCode
     * @param throwable throwable
     */
    public DaoException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    /**
     * 构造函数
     *
     * @param errorCode     errorCode
     * @param detailMessage detailMessage
     * @param throwable     throwable
     */
    public DaoException(int errorCode, String detailMessage, Throwable throwable) {
        super(errorCode, detailMessage, throwable);
    }

    /**
     * 获取database
     *
     * @return 获取database
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * 设置database
     *
     * @param database database
     */
    public void setDatabase(SQLiteDatabase database) {
        // Lets the thrower attach the database involved so a handler can inspect or close it.
        this.database = database;
    }


}
